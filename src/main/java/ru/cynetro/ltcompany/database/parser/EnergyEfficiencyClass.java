package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Energy efficiency class of a luminaire (LUMINAIRE.ENERGY_EFFICIENCY_CLASS_ID).
 * Key and title only; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnergyEfficiencyClass extends BaseElement<EnergyEfficiencyClass> {

}
