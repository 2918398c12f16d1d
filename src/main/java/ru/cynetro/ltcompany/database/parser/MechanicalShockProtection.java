/*
 * Adds only tolerance of unknown JSON keys to BaseLumParamElement.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MechanicalShockProtection extends BaseLumParamElement<MechanicalShockProtection> {
}
