/*
 * Shared constants: server addresses built from one base address, local folder names for
 * downloaded, zipped and unzipped files, language codes in app and server forms with numeric
 * indices, and two fixed product codes.
 */
package ru.cynetro.ltcompany.base;

public class Constants
{
	private static final String URL = "http://api-host.example/";

	public static final String API_URL = URL + "api";
	public static final String IMAGE_URL = URL+"storage";

	public static final String PARS_FILES_FOLDER = "/images_and_files";
	public static final String PARS_ZIP_FOLDER = "/zip";
	public static final String PARS_UNZIPPED_FOLDER = "/unzipped";
	
	public static final String LANG_RUS_TEXT = "ru";
	public static final String LANG_ENG_TEXT = "en";
	public static final String LANG_SERVER_ENG = "eng";
	public static final String LANG_SERVER_RUS = "rus";
	public static final int LANG_RUS = 0;
	public static final int LANG_ENG = 1;
	
	public static final String NOT_LED_PAIR = "1015000160";
	public static final String LED_PAIR = "1042000020";
}
