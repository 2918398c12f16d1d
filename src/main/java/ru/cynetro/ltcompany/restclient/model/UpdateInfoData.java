/*
 * Revision and list of updates for a single update response.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfoData {

	public String revision_id;
	/**
	 * Initialized empty, so a missing "updates" key gives an empty list.
	 */
	public ArrayList<UpdateInfoUpdate> updates = new ArrayList<UpdateInfoUpdate>();

}
