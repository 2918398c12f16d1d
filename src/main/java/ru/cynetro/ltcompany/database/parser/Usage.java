/*
 * Adds nothing to BaseElement; unmapped JSON keys are skipped rather than rejected.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Usage extends BaseElement<Usage> {

}
