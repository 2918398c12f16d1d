/*
 * Adds nothing to BaseElement; unmapped JSON properties are ignored while binding.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Lamptype extends BaseElement<Lamptype> {

}
