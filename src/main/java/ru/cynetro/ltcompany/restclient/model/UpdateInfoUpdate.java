/*
 * One update item: its URL, type, size and completion flag; absent primitives stay false or 0.
 */
package ru.cynetro.ltcompany.restclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateInfoUpdate {

	public String url;
	public boolean complete;
	public String type;
	public int size;

}
