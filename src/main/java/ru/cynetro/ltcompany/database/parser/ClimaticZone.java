/*
 * Adds nothing to BaseLumParamElement; unknown JSON properties are ignored when reading.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClimaticZone extends BaseLumParamElement<ClimaticZone> {

}
