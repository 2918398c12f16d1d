package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Programming method of a luminaire (LUMINAIRE.PROGRAMMINGMETHOD_ID).
 * Key and title only; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Programmingmethod extends BaseElement<Programmingmethod> {

}
