package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Explosion protection: gas zone of a luminaire (LUMINAIRE.EXPLOSION_GAS_ZONE_ID).
 * Key and title only; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExplosionGasZone extends BaseElement<ExplosionGasZone> {

}
