/*
 * Subclasses iText's page event helper without overriding any callback, so it adds no page
 * handling.
 */
package ru.cynetro.ltcompany.documentsgenerator;

import com.itextpdf.text.pdf.PdfPageEventHelper;

public class HeaderAndFooter extends PdfPageEventHelper {

}
