package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Explosion protection: temperature class of a luminaire (LUMINAIRE.EXPLOSION_GAS_TEMPERATURE_ID).
 * Key and title only; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExplosionGasTemperature extends BaseElement<ExplosionGasTemperature> {

}
