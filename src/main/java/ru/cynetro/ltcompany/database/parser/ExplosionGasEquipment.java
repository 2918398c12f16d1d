package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Explosion protection: gas equipment group of a luminaire (LUMINAIRE.EXPLOSION_GAS_EQUIPMENT_ID).
 * Key and title only; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExplosionGasEquipment extends BaseElement<ExplosionGasEquipment> {

}
