/*
 * Request body for a mass update: a list of queries, null until assigned.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostDatabaseMassUpdate {

	public List<MassUpdateObjectParam> queries;

}
