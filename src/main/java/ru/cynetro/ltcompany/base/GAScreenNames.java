/*
 * Screen names and event category labels passed to Google Analytics calls. For example, the
 * product fragment sends PROJECT or OVERVIEW with the open-screen category when it opens a project
 * or product page. The strings are sent exactly as written, so editing one changes the label that
 * every later event reports.
 */
package ru.cynetro.ltcompany.base;

public class GAScreenNames
{
	public static final String LT_BRANDS = "Acme Brands";
	public static final String ALL_PRODUCTS = "All Products";
	public static final String PROJECTS_IN_APPLICATION = "Projects in application";
	public static final String HIGHLIGHTS = "Highlights";
	public static final String WHERE_TO_BUY = "Where to buy";
	public static final String ENERG_EFF_CALC = "Enegry efficiency calculator";
	public static final String ILLUM_CALC = "Illumination calculator";
	public static final String FEEDBACK = "Feedback";
	public static final String WEB_SITE = "Web site";
	public static final String DIGEST = "Acme Digest";
	public static final String NEWS = "News";
	public static final String CATALOGUE = "Acme Catalogue";
	public static final String DATASHEET = "Datasheet";
	public static final String SETTINGS = "Settings";
	public static final String DISTRIBUTOR_INFO = "Distributor info";
	public static final String OFFICE_INFO = "Office info";
	public static final String PRODUCT_TYPE = "Product Type";
	public static final String VIRTUAL_REALITY = "Virtual reality";
	public static final String OVERVIEW = "Overview";
	public static final String ACCESSORIES = "Accessories";
	public static final String REFERENCED_PROJECTS = "Reference Projects";
	/**
	 * Screen name sent when a project page is opened from a product fragment.
	 */
	public static final String PROJECT = "Project";

	//GoogleAnalytics event categories
	public static final String GA_CATEGORY_OPEN_SCREEN = "Open screen";
	public static final String GA_CATEGORY_CALCULATE = "Calculate";
}
