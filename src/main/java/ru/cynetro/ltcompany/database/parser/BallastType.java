/*
 * Adds no fields to BaseElement; unknown JSON properties are skipped on read.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BallastType extends BaseElement<BallastType> {

}
