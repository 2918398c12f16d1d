/*
 * Holds a product description that subclasses set and callers read.
 */
package ru.cynetro.ltcompany;

public class BaseProduct {
	protected String description;

	public String getDescription() {
		return description;
	}
}
