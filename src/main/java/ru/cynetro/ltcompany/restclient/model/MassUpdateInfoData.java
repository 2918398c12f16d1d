/*
 * One entry of a mass update response: its revision, its list of updates and the query settings it
 * answers.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MassUpdateInfoData {

	public String revision_id;
	/**
	 * Starts empty, so a response without "updates" yields an empty list rather than null.
	 */
	public ArrayList<UpdateInfoUpdate> updates = new ArrayList<UpdateInfoUpdate>();
	public QuerySettingsModel query;

}
