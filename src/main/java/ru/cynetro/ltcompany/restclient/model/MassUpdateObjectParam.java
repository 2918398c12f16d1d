/*
 * One query of a mass update request, carrying language, revision and the compact flag.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MassUpdateObjectParam {

	public String lang;
	public String revision_id;
	public boolean compact;

	public MassUpdateObjectParam(String language, String revision, boolean compact) {

		this.lang = language;
		this.revision_id = revision;
		this.compact = compact;

	}

	/**
	 * Leaves lang and revision_id null; only compact is set.
	 */
	public MassUpdateObjectParam(boolean compact) {

		this.compact = compact;

	}

}
