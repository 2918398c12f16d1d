/*
 * Request body for a single database update; the field names are used as the JSON keys as they
 * stand, e.g. device_uid and to_revision_id.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostDatabaseUpdate {

	public String lang;
	public String device_uid;
	public String revision_id;
	public String to_revision_id;
	public boolean compact;

}
