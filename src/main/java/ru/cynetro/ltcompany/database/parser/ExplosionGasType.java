package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Explosion protection: gas type of a luminaire (LUMINAIRE.EXPLOSION_GAS_TYPE_ID).
 * Key and title only; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExplosionGasType extends BaseElement<ExplosionGasType> {

}
