/*
 * Query settings read back in each mass update entry, with the same three fields as
 * MassUpdateObjectParam.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuerySettingsModel {
	
	public String lang;
	public String revision_id;
	public boolean compact;

}
