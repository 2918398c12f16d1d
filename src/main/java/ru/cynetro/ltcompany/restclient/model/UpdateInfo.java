/*
 * Response to a single update request: status code, compact flag, language and the update data.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfo {

	public int code;
	public boolean isCompact;
	public UpdateInfoData data;
	public String lang;


}
