/*
 * Turns a watchlist cursor, the energy-efficiency calculator inputs and the illumination
 * calculator inputs into PDF files with iText, and also turns the watchlist into an XLS sheet with
 * JXL. Output is saved under a timestamped name in an app folder on external storage. Each public
 * generator follows the same order: build the file name (show a toast and stop when there is no
 * storage), show a non-cancelable progress dialog, write and close the document, call the listener
 * with the path, then hide the dialog. The PDF generators share the logo banner, a centred title
 * with today's date, and key/value cells laid out in three-column tables. Luminaire pictures come
 * either from the image loader's disk cache or from a local files folder, chosen by the database
 * state.
 */
package ru.cynetro.ltcompany.documentsgenerator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.nostra13.universalimageloader.core.ImageLoader;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jxl.Cell;
import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.apache.commons.io.IOUtils;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.enegryeffcalculator.DefaultValuesEnergEffCalc;
import ru.cynetro.ltcompany.enegryeffcalculator.EmptyItemEnergCalc;
import ru.cynetro.ltcompany.enegryeffcalculator.ItemForEnergyCalc;
import ru.cynetro.ltcompany.illuminationcalculator.ValuesToCalculate;

@EBean
public class DocumentsGenerator {

    /**
     * Called on the generating background thread, not the UI thread, and only after the document
     * has been closed without a caught exception; failed runs never reach it.
     */
    public interface OnGeneratingListener {
        void onGeneratingComplete(String filePath);
    }

    /**
     * Pairs with hideGeneratingProgress. It calls Utils.lockScreenOrientation, which the hide
     * method undoes with unlockScreenOrientation. It shows a non-cancelable dialog under the tag
     * that the hide method uses to find the fragment again, so the two tags must stay identical.
     */
    private static void showGeneratingProgress(Activity context, android.support.v4.app.FragmentManager fm) {
        Utils.lockScreenOrientation(context);

        ProgressDialogFragment.createBuilder(context, fm)
                .setMessage(context.getString(R.string.pdfGeneratingProgress))
                .setCancelable(false)
                .setTag("generatingProgress")
                .show();
    }

    /**
     * Unlocks first, then dismisses. The tag lookup returns null when the dialog was never added
     * or is already gone, so a repeated call does nothing beyond the unlock.
     */
    private static void hideGeneratingProgress(Activity context, android.support.v4.app.FragmentManager fm) {
        Utils.unlockScreenOrientation(context);

        ProgressDialogFragment fragment = (ProgressDialogFragment) fm.findFragmentByTag("generatingProgress");

        if (fragment != null)
            fragment.dismiss();
    }

    /**
     * Writes the page-top banner: a two-column table with the logo on the left and two
     * right-aligned phone lines on the right. The logo asset is decoded to a Bitmap and re-encoded
     * as PNG bytes, because Image.getInstance takes bytes, not an Android Bitmap. An IOException
     * while reading the asset is only printed, so the banner is skipped and the document
     * continues. A DocumentException from adding the table propagates to the caller.
     */
    private static void createPdfPageHeader(Context context, Document document, BaseFont bfLight) throws DocumentException {
        Paragraph preface = new Paragraph();

        try {
            Font fontLight = new Font(bfLight, 10);
            InputStream ims = context.getAssets().open("ltLogoHeaderPDF.png");
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; only the resulting byte
            // array is passed on.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            // Fixed at 250 by 86 points whatever the asset's pixel size, so the banner keeps the
            // same size in every document.
            image.scaleAbsolute(250f, 86f);

            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            PdfPCell cell = new PdfPCell();
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            Paragraph p = new Paragraph();
            p.add(new Chunk(image, 0, 0));
            cell.addElement(p);
            // White borders hide the cell edges on the default white page; the right cell gets the
            // same treatment below.
            cell.setBorderColor(BaseColor.WHITE);
            table.addCell(cell);

            PdfPCell cell2 = new PdfPCell();
            cell2.setBorderColor(BaseColor.WHITE);
            cell2.setVerticalAlignment(Element.ALIGN_TOP);
            Paragraph p1 = new Paragraph();
            p1.add(new Phrase(context.getString(R.string.pdfPhone), fontLight));
            p1.setAlignment(Element.ALIGN_RIGHT);
            cell2.addElement(p1);
            Paragraph p2 = new Paragraph();
            p2.add(new Phrase(context.getString(R.string.pdfPhoneDescription), fontLight));
            p2.setAlignment(Element.ALIGN_RIGHT);
            cell2.addElement(p2);
            table.addCell(cell2);

            // The table is added only inside the try, so a failed asset read leaves no banner
            // table at all.
            document.add(table);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The preface paragraph is empty and is added on both the success and the failure path.
        document.add(preface);
    }

    /**
     * Adds the document title in the 14-point medium font, then a 12-point line "(<from text>
     * dd.MM.yyyy)" with today's date, with one blank line above and one below. All three PDF
     * generators use it with their own title. A DocumentException is printed and the whole block
     * is left out.
     */
    private static void creareWathlistHeader(Context context, Document document, BaseFont bfLight, BaseFont bfMedium, String title) {
        Paragraph preface = new Paragraph();
        preface.setAlignment(Element.ALIGN_CENTER);
        addPdfEmptyLine(preface, 1);

        Font fontLight = new Font(bfLight, 12);
        Font fontMedium = new Font(bfMedium, 14);
        Paragraph p = new Paragraph(title, fontMedium);
        p.setAlignment(Element.ALIGN_CENTER);
        preface.add(p);

        // A new formatter per call means no SimpleDateFormat instance is shared between the
        // background generators.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Date now = new Date();
        String strDate = sdf.format(now);
        Paragraph p1 = new Paragraph("(" + context.getString(R.string.pdfFrom) + " " + strDate + ")", fontLight);
        p1.setAlignment(Element.ALIGN_CENTER);
        preface.add(p1);

        addPdfEmptyLine(preface, 1);

        try {
            document.add(preface);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the watchlist table with one header row, then one row per cursor record. Each row
     * holds the picture, TITLE, WATTAGE, LUMINAIREPRICEEUR and LUMINAIREPRICERUB, with all four
     * values read as strings. The cursor is read from its first row and left past its last one,
     * and an empty cursor yields a table with only the header. When Utils.getPathWithFiles returns
     * null, nothing is added, not even the header.
     */
    private static void generateWatchlistPdf(Context context, Document document, Cursor cursor, BaseFont baseFontLight) {
        try {
            String langFolderName = Utils.convertLangForServer(MyApplication.LANG);
            String filesPath = Utils.getPathWithFiles(context);

            if (filesPath != null) {
                // Local pictures live in <files path>/<server language code>/images_and_files. The
                // folder is created when absent, even in compact mode, which reads from the disk
                // cache instead.
                filesPath = filesPath + "/" + langFolderName;
                File dest = new File(filesPath + "/images_and_files");

                if (!dest.exists())
                    dest.mkdirs();

                Font fontLight = new Font(baseFontLight, 12);
                PdfPTable table = new PdfPTable(5);
                table.setWidthPercentage(100);
                // The default cell styles only cells added as Phrases, which here means the header
                // row: 50 points high, middle-aligned, with only the bottom border drawn. Row
                // cells built as PdfPCell get the same look from setCellPdfStyle.
                PdfPCell cell = table.getDefaultCell();
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setFixedHeight(50);
                cell.setBorderWidthTop(0);
                cell.setBorderWidthLeft(0);
                cell.setBorderWidthRight(0);
                // Relative widths: the title column gets 2/6 of the page width and each of the
                // other four gets 1/6.
                table.setWidths(new int[]{1, 2, 1, 1, 1});
                table.addCell(new Phrase(context.getString(R.string.pdfImageTitle), fontLight));
                table.addCell(new Phrase(context.getString(R.string.excelTitleRow), fontLight));
                table.addCell(new Phrase(context.getString(R.string.excelWattageRow), fontLight));
                table.addCell(new Phrase(context.getString(R.string.excelPriceEurRow), fontLight));
                table.addCell(new Phrase(context.getString(R.string.excelPreciRubRow), fontLight));
                ImageLoader imageLoader = ImageLoader.getInstance();
                DataBaseState state = Utils.getDatabaseState();
                // With no database state the compact path is assumed, so pictures are looked up in
                // the image loader's disk cache.
                boolean isCompact = state != null ? state.isCompact() : true;

                if (cursor.moveToFirst()) {
                    do {
                        Paragraph p = new Paragraph();

                        try {
                            Image image = null;

                            if (isCompact) {
                                // The cache key is the storage URL prefix joined to the
                                // TEASER_PARSED path. When get returns null the picture cell stays
                                // empty.
                                File file = imageLoader.getDiskCache().get("http://files.example/storage" + cursor.getString(cursor.getColumnIndex("TEASER_PARSED")));

                                if (file != null) {
                                    InputStream ios = null;
                                    try {
                                        ios = new FileInputStream(file);
                                        image = Image.getInstance(IOUtils.toByteArray(ios));
                                    } finally {
                                        if (ios != null)
                                            ios.close();
                                    }
                                }
                            } else {
                                // Non-compact mode reads the picture straight from the local
                                // images_and_files folder. A missing or unreadable file throws
                                // IOException, which is caught below.
                                image = Image.getInstance(dest.getAbsolutePath() + "/" + cursor.getString(cursor.getColumnIndex("TEASER_PARSED")));
                            }

                            if (image != null) {
                                // Forced to 66 by 50 points, whatever the source aspect ratio.
                                image.scaleAbsolute(66, 50);
                                p.add(new Chunk(image, 0, 0));
                            }
                        } catch (IOException | BadElementException e) {
                            e.printStackTrace();
                        }

                        // Bottom-aligned with 10-point top and bottom padding inside the fixed
                        // 50-point height, unlike the middle-aligned text cells.
                        PdfPCell cell1 = new PdfPCell(p);
                        cell1.setFixedHeight(50);
                        cell1.setPaddingTop(10);
                        cell1.setPaddingBottom(10);
                        cell1.setVerticalAlignment(Element.ALIGN_BOTTOM);
                        cell1.setBorderWidthTop(0);
                        cell1.setBorderWidthLeft(0);
                        cell1.setBorderWidthRight(0);
                        table.addCell(cell1);

                        PdfPCell cell3 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndex("TITLE")), fontLight));
                        setCellPdfStyle(cell3);
                        table.addCell(cell3);
                        PdfPCell cell5 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndex("WATTAGE")), fontLight));
                        setCellPdfStyle(cell5);
                        table.addCell(cell5);
                        PdfPCell cell7 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndex("LUMINAIREPRICEEUR")), fontLight));
                        setCellPdfStyle(cell7);
                        table.addCell(cell7);
                        PdfPCell cell9 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndex("LUMINAIREPRICERUB")), fontLight));
                        setCellPdfStyle(cell9);
                        table.addCell(cell9);
                    } while (cursor.moveToNext());
                }

                document.add(table);
            }
        } catch (DocumentException e) {
            // A DocumentException from setWidths or from adding the table is printed, and the
            // title is then left without its rows.
            e.printStackTrace();
        }
    }

    /**
     * Applies the same style as the watchlist table's default cell: 50 points high,
     * middle-aligned, only the bottom border drawn.
     */
    private static void setCellPdfStyle(PdfPCell cell) {
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setFixedHeight(50);
        cell.setBorderWidthTop(0);
        cell.setBorderWidthLeft(0);
        cell.setBorderWidthRight(0);
    }

    /**
     * Each blank line is a nested paragraph holding a single space; a number of 0 or below adds
     * nothing.
     */
    private static void addPdfEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    public static void sendEmailWithFile(Activity activity, String pathToFile, String emailTheme) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = Uri.fromFile(new File(pathToFile));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, emailTheme);
        intent.setType("*/*");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.pdfSendGenaratedFile)));
    }

    /**
     * Builds "<external storage>/<app_name>/<prefix> yyyy-MM-dd HH-mm-ss<extension>" and creates
     * the folder. Names differ only to the second, so two runs within the same second get the same
     * path.
     */
    public static String genetareFileName(Context context, String filenamePrefix, String extension) {
        File path = Environment.getExternalStorageDirectory();
        String result;

        // A null external storage directory gives a null result. Each generator treats null as the
        // signal to show the mount-SD toast and skip generation.
        if (path == null) {
            result = null;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            Date now = new Date();
            String strDate = sdf.format(now);
            // The folder is named after the app_name string, so changing that string changes where
            // new files are saved.
            String filePath = path.getAbsoluteFile() + "/" + context.getString(R.string.app_name);
            File file = new File(filePath);
            file.mkdirs();
            // Prefix and time are joined by a space and the extension is appended as given, so it
            // must carry its own dot, as ".pdf" and ".xls" do here.
            result = filePath + "/" + filenamePrefix + " " + strDate + extension;
        }

        return result;
    }

    /**
     * Adds one borderless row with the luminaire picture and its title in a 1:6 split, so the
     * picture takes 1/7 of the width. The picture is found the same way as in the watchlist table,
     * with imagePath in place of the TEASER_PARSED column. If Utils.getPathWithFiles returns null
     * the row is not added. A failed picture leaves the first cell empty, but the title still
     * appears.
     */
    private void addLuminaireToEnergCalcTableToPdf(Context context, Document document, BaseFont baseFontLight, String imagePath, String title) {
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);

        try {
            table.setWidths(new int[]{1, 6});
            Font fontLight = new Font(baseFontLight, 12);
            String langFolderName = Utils.convertLangForServer(MyApplication.LANG);
            String filesPath = Utils.getPathWithFiles(context);

            if (filesPath != null) {
                filesPath = filesPath + "/" + langFolderName;
                File dest = new File(filesPath + "/images_and_files");

                if (!dest.exists())
                    dest.mkdirs();

                ImageLoader imageLoader = ImageLoader.getInstance();
                DataBaseState state = Utils.getDatabaseState();
                // Same default as the watchlist table: missing database state means compact mode
                // and the disk cache.
                boolean isCompact = state != null ? state.isCompact() : true;

                Paragraph p = new Paragraph();

                try {
                    Image image = null;

                    if (isCompact) {
                        File file = imageLoader.getDiskCache().get("http://files.example/storage" + imagePath);

                        if (file != null) {
                            InputStream ios = null;
                            try {
                                ios = new FileInputStream(file);
                                image = Image.getInstance(IOUtils.toByteArray(ios));
                            } finally {
                                if (ios != null)
                                    ios.close();
                            }
                        }
                    } else {
                        image = Image.getInstance(dest.getAbsolutePath() + "/" + imagePath);
                    }

                    if (image != null) {
                        image.scaleAbsolute(66, 50);
                        p.add(new Chunk(image, 0, 0));
                    }
                } catch (IOException | BadElementException e) {
                    e.printStackTrace();
                }

                PdfPCell cell = new PdfPCell(p);
                cell.setFixedHeight(50);
                cell.setPaddingTop(10);
                cell.setPaddingBottom(10);
                cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                cell.setBorderWidthTop(0);
                cell.setBorderWidthLeft(0);
                cell.setBorderWidthRight(0);
                // All four borders are removed here, unlike the watchlist rows, which keep a
                // bottom rule.
                cell.setBorderWidthBottom(0);
                table.addCell(cell);

                PdfPCell cell2 = new PdfPCell(new Phrase(title, fontLight));
                cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell2.setFixedHeight(50);
                cell2.setBorderWidthTop(0);
                cell2.setBorderWidthLeft(0);
                cell2.setBorderWidthRight(0);
                cell2.setBorderWidthBottom(0);
                table.addCell(cell2);

                document.add(table);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the watchlist PDF: logo banner, dated title, then the item table. The writer, art box
     * and page event must be attached before document.open so the first page already has them.
     * document.close must finish before the listener is told the path. Caught exceptions are only
     * printed and skip the listener, but the dialog is still hidden afterwards.
     */
    @Background
    public void genarateWatchlistPdf(Activity activity, Cursor cursor, android.support.v4.app.FragmentManager fm, OnGeneratingListener listener) {
        String fileName = genetareFileName(activity, activity.getString(R.string.pdfWathclistFileName), ".pdf");

        if (fileName == null)
            Utils.showToast(activity, R.string.settingsPleaseMountSdCard);
        else {
            // The dialog is shown only once a file name exists, so the toast path never leaves a
            // dialog open.
            showGeneratingProgress(activity, fm);

            Document document = new Document();

            try {
                // Both fonts are embedded in the output and use the Cp1251 encoding, so only
                // characters of that code page can be drawn with them.
                BaseFont bfLight = BaseFont.createFont("assets/light.ttf", "Cp1251", BaseFont.EMBEDDED);
                BaseFont bfMedium = BaseFont.createFont("assets/medium.ttf", "Cp1251", BaseFont.EMBEDDED);
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
                HeaderAndFooter event = new HeaderAndFooter();
                // The art box and the HeaderAndFooter page event are registered on the writer
                // before document.open, so they apply from the first page.
                writer.setBoxSize("art", new Rectangle(36, 54, 559, 788));
                writer.setPageEvent(event);
                document.open();

                createPdfPageHeader(activity, document, bfLight);
                creareWathlistHeader(activity, document, bfLight, bfMedium, activity.getString(R.string.pdfListOfNomenclature));
                generateWatchlistPdf(activity, document, cursor, bfLight);
                document.close();

                // Reached only when every step above succeeded. The callback runs on this
                // background thread.
                listener.onGeneratingComplete(fileName);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs after success and after any caught exception, undoing the orientation lock and
            // removing the dialog.
            hideGeneratingProgress(activity, fm);
        }
    }


    /**
     * Writes the same watchlist as an XLS sheet. A company caption, two phone lines and a dated
     * title sit above a header row at row 5. One row per cursor record follows from row 6, each
     * with a running number starting at 1. Titles and wattage are written as text and both prices
     * as numbers. As with the PDFs, the listener runs only on success and the dialog is hidden
     * after any caught exception.
     */
    @Background
    public void generateWatchlistExclel(Activity activity, Cursor cursor, android.support.v4.app.FragmentManager fm, final OnGeneratingListener listener) {
        String fileName = genetareFileName(activity, activity.getString(R.string.pdfWathclistFileName), ".xls");

        if (fileName == null)
            Utils.showToast(activity, R.string.settingsPleaseMountSdCard);
        else {
            showGeneratingProgress(activity, fm);

            try {
                File file = new File(fileName);
                WorkbookSettings wbSettings = new WorkbookSettings();
                // The workbook file is created with default settings. The sheet created at index 0
                // is then fetched back to write into.
                WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
                workbook.createSheet(activity.getString(R.string.exclelSheetName), 0);
                WritableSheet excelSheet = workbook.getSheet(0);
                // Both fonts are 10-point Times; only weight differs, and bold is used for the
                // title and the header row.
                WritableFont timesNormal = new WritableFont(WritableFont.TIMES, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE);
                WritableFont timesBig = new WritableFont(WritableFont.TIMES, 10, WritableFont.BOLD, false, UnderlineStyle.NO_UNDERLINE);
                WritableCellFormat timesFont = new WritableCellFormat(timesNormal);
                WritableCellFormat timesBold = new WritableCellFormat(timesBig);
                // Row index of the table header. Rows 0 to 3 hold captions and row 4 stays blank.
                // Column auto-fit ignores every row above this one.
                int startedRow = 5;

                addCaption(excelSheet, 0, 0, activity.getString(R.string.pdfWathlistCompanyName), timesFont);
                // addCaption takes the column first, then the row. The phone line goes to column
                // 2, row 1, and its description to column 2, row 0, above it.
                addCaption(excelSheet, 2, 1, activity.getString(R.string.pdfPhone), timesFont);
                addCaption(excelSheet, 2, 0, activity.getString(R.string.pdfPhoneDescription), timesFont);
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                Date now = new Date();
                String strDate = sdf.format(now);
                String centeredTitle = "(" + activity.getString(R.string.pdfFrom) + " " + strDate + ")";
                // Title and date share one cell at column 0, row 3, reading "<list title> (<from
                // text> dd.MM.yyyy)".
                addCaption(excelSheet, 0, 3, activity.getString(R.string.pdfListOfNomenclature) + " " + centeredTitle, timesBold);

                // Header of the running-number column, filled below with 1, 2, 3 and so on.
                addCaption(excelSheet, 0, startedRow, "\u2116", timesBold);
                addCaption(excelSheet, 1, startedRow, activity.getString(R.string.excelTitleRow), timesBold);
                addCaption(excelSheet, 2, startedRow, activity.getString(R.string.excelWattageRow), timesBold);
                addCaption(excelSheet, 3, startedRow, activity.getString(R.string.excelPriceEurRow), timesBold);
                addCaption(excelSheet, 4, startedRow, activity.getString(R.string.excelPreciRubRow), timesBold);
                int i = startedRow + 1;
                int counter = 1;

                // An empty cursor leaves only the captions and the header row; otherwise rows
                // follow from startedRow + 1.
                if (cursor.moveToFirst()) {
                    do {
                        addCaption(excelSheet, 0, i, String.valueOf(counter), timesFont);
                        addCaption(excelSheet, 1, i, cursor.getString(cursor.getColumnIndex("TITLE")), timesFont);
                        addCaption(excelSheet, 2, i, cursor.getString(cursor.getColumnIndex("WATTAGE")), timesFont);
                        // Prices are read as floats and written as numeric cells with the FLOAT
                        // format rather than as text.
                        addNumber(excelSheet, 3, i, cursor.getFloat(cursor.getColumnIndex("LUMINAIREPRICEEUR")), timesNormal);
                        addNumber(excelSheet, 4, i, cursor.getFloat(cursor.getColumnIndex("LUMINAIREPRICERUB")), timesNormal);
                        i++;
                        counter++;
                    } while (cursor.moveToNext());
                }

                // Auto-fit runs after every cell is in place, because it measures the finished
                // column contents.
                sheetAutoFitColumnsExcel(excelSheet, startedRow);
                // write must come before close for the cells to reach the file.
                workbook.write();
                workbook.close();
                listener.onGeneratingComplete(fileName);
            } catch (RowsExceededException e) {
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            hideGeneratingProgress(activity, fm);
        }
    }

    /**
     * Writes the energy-efficiency report: banner and dated title, then a table of the shared
     * calculator settings. Each real item then gets its picture and title row, a parameter table,
     * a quantity line, a total power and cost line, and a separator rule. Items of type
     * EmptyItemEnergCalc produce nothing. Money keys get ", <currency>" appended through
     * addCellWithKeyValueEnergEff; other keys pass null and stay bare.
     */
    @Background
    public void generatePdfEnergCalcResults(Activity activity, android.support.v4.app.FragmentManager fm, DefaultValuesEnergEffCalc defaultValuesEnergEffCalc, ArrayList<ItemForEnergyCalc> itemsToCalculate, String currentCurrency, OnGeneratingListener listener) {
        String fileName = genetareFileName(activity, activity.getString(R.string.pdfEnergyEfficiencyResults), ".pdf");

        if (fileName == null)
            Utils.showToast(activity, R.string.settingsPleaseMountSdCard);
        else {
            showGeneratingProgress(activity, fm);

            Document document = new Document();

            try {
                BaseFont bfLight = BaseFont.createFont("assets/light.ttf", "Cp1251", BaseFont.EMBEDDED);
                BaseFont bfMedium = BaseFont.createFont("assets/medium.ttf", "Cp1251", BaseFont.EMBEDDED);
                Font fontLight = new Font(bfLight, 12);
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
                HeaderAndFooter event = new HeaderAndFooter();
                writer.setBoxSize("art", new Rectangle(36, 54, 559, 788));
                writer.setPageEvent(event);
                document.open();

                createPdfPageHeader(activity, document, bfLight);
                creareWathlistHeader(activity, document, bfLight, bfMedium, activity.getString(R.string.pdfEnergEffCalcTitle));

                // Three columns in a 4:1:4 split: two key/value columns of 4/9 of the width each,
                // with a 1/9 gap between. Cells fill row by row, so each key/value pair and each
                // addEmptyCell call takes the next slot. iText draws only complete rows, so every
                // row needs all three cells.
                PdfPTable table = new PdfPTable(3);
                table.setWidthPercentage(100);
                table.setWidths(new int[]{4, 1, 4});

                // Borderless default for the nested key/value cells; only the two column captions
                // keep a bottom rule.
                PdfPCell defaulTCell = table.getDefaultCell();
                defaulTCell.setBorder(Rectangle.NO_BORDER);

                PdfPCell cell = new PdfPCell(new Phrase(activity.getString(R.string.energCalcConsuption), fontLight));
                cell.setBorder(Rectangle.BOTTOM);
                table.addCell(cell);
                addEmptyCell(table);

                PdfPCell cell2 = new PdfPCell(new Phrase(activity.getString(R.string.energCalcCostrElectricity), fontLight));
                cell2.setBorder(Rectangle.BOTTOM);
                table.addCell(cell2);

                // The resulting rows are: working days | gap | price per kWh; working hours | gap
                // | tariff growth; gap | gap | connection cost.
                addCellWithKeyValueEnergEff(activity, table, R.string.energCalcWorkingDays, fontLight, String.valueOf(defaultValuesEnergEffCalc.getYearDays()), null);
                addEmptyCell(table);
                addCellWithKeyValueEnergEff(activity, table, R.string.energCalcPriceKwH, fontLight, String.valueOf(defaultValuesEnergEffCalc.getKwH()), currentCurrency);
                addCellWithKeyValueEnergEff(activity, table, R.string.energCalcWorkingHours, fontLight, String.valueOf(defaultValuesEnergEffCalc.getDayHours()), null);
                addEmptyCell(table);
                addCellWithKeyValueEnergEff(activity, table, R.string.energCalcGrowthTrrifs, fontLight, String.valueOf(defaultValuesEnergEffCalc.getElectrGrowth()), null);
                addEmptyCell(table);
                addEmptyCell(table);
                addCellWithKeyValueEnergEff(activity, table, R.string.energCalcCostOfConnection, fontLight, String.valueOf(defaultValuesEnergEffCalc.getConnectionTarif()), currentCurrency);
                document.add(table);

                Paragraph p = new Paragraph();
                addPdfEmptyLine(p, 1);
                document.add(p);

                for (ItemForEnergyCalc item : itemsToCalculate) {
                    if (!(item instanceof EmptyItemEnergCalc)) {
                        addLuminaireToEnergCalcTableToPdf(activity, document, bfLight, item.getLumPhoto(), item.getLumTitle());
                        // For an LED item the right column's lamp slots are blank, giving four
                        // rows of three cells. For other items the lamp count, lamp life, lamp
                        // cost and util cost fill the right column, and a fifth row carries the
                        // service cost, 15 cells in all.
                        PdfPTable table1 = new PdfPTable(3);
                        table1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        table1.setWidths(new int[]{4, 1, 4});
                        table1.setWidthPercentage(100);
                        addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcPower, fontLight, String.valueOf(item.getModelPower()), null);
                        addEmptyCell(table1);

                        if (!item.isLed())
                            addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcLampsNumber, fontLight, String.valueOf(item.getNumberOfLamps()), null);
                        else
                            addEmptyCell(table1);

                        addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcCosstOfDevice, fontLight, String.valueOf(item.getModelPrice()), currentCurrency);
                        addEmptyCell(table1);

                        if (!item.isLed())
                            addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcLamplife, fontLight, String.valueOf(item.getLampLife()), null);
                        else
                            addEmptyCell(table1);

                        addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcMountingPrice, fontLight, String.valueOf(item.getMountingPrice()), currentCurrency);
                        addEmptyCell(table1);

                        if (!item.isLed())
                            addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcLampCost, fontLight, String.valueOf(item.getLampPrice()), currentCurrency);
                        else
                            addEmptyCell(table1);

                        addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcDiscount, fontLight, String.valueOf(item.getDiscount()), null);
                        addEmptyCell(table1);

                        if (!item.isLed())
                            addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcUtilCost, fontLight, String.valueOf(item.getLampUtilCost()), currentCurrency);
                        else
                            addEmptyCell(table1);

                        // Only non-LED items get this fifth row: two gaps, then the service cost
                        // on the right. For LED items the table already ends on a complete row
                        // after the discount.
                        if (!item.isLed()) {
                            addEmptyCell(table1);
                            addEmptyCell(table1);
                            addCellWithKeyValueEnergEff(activity, table1, R.string.energCalcCostOfService, fontLight, String.valueOf(item.getLampChangeCost()), currentCurrency);
                        }

                        document.add(table1);

                        Paragraph p1 = new Paragraph(activity.getString(R.string.energCalcQuantity) + ": " + item.getModelNumber(), fontLight);
                        p1.setAlignment(Paragraph.ALIGN_RIGHT);
                        document.add(p1);
                        // Shows the result power with the kilowatt unit string, followed in
                        // brackets by the last entry of getResults and the currency. The results
                        // list must not be empty, since index size() - 1 would be -1.
                        Paragraph p2 = new Paragraph(activity.getString(R.string.energCalcTotalWattage) + ": " + item.getResultPowerForColumnGraph() + activity.getString(R.string.energCalckiloWatt) + " (" + item.getResults().get(item.getResults().size() - 1) + " " + currentCurrency + ")", fontLight);
                        p2.setAlignment(Paragraph.ALIGN_RIGHT);
                        document.add(p2);

                        Paragraph p3 = new Paragraph();
                        addPdfEmptyLine(p3, 1);
                        document.add(p3);

                        // A 0.5-point black rule across the full width separates items, with a
                        // blank line before and after it.
                        document.add(new LineSeparator(0.5f, 100f, BaseColor.BLACK, Element.ALIGN_CENTER, 0f));

                        Paragraph p4 = new Paragraph();
                        addPdfEmptyLine(p4, 1);
                        document.add(p4);
                    }
                }

                document.close();
                listener.onGeneratingComplete(fileName);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            hideGeneratingProgress(activity, fm);
        }
    }

    /**
     * Writes the illumination report: banner and dated title, then a table of room and lighting
     * inputs with the computed floor area. The luminaire row follows, then the lamp count passed
     * in as result. The listener and dialog handling match the other PDF generators.
     */
    @Background
    public void generatePdfIllumCalcResults(Activity activity, android.support.v4.app.FragmentManager fm, ValuesToCalculate valuesToCalculate, Bitmap roomWithSizes, int result, OnGeneratingListener listener) {
        String fileName = genetareFileName(activity, activity.getString(R.string.pdfIlluminationResults), ".pdf");

        if (fileName == null)
            Utils.showToast(activity, R.string.settingsPleaseMountSdCard);
        else {
            showGeneratingProgress(activity, fm);

            Document document = new Document();

            try {
                BaseFont bfLight = BaseFont.createFont("assets/light.ttf", "Cp1251", BaseFont.EMBEDDED);
                BaseFont bfMedium = BaseFont.createFont("assets/medium.ttf", "Cp1251", BaseFont.EMBEDDED);
                Font fontLight = new Font(bfLight, 12);
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
                HeaderAndFooter event = new HeaderAndFooter();
                writer.setBoxSize("art", new Rectangle(36, 54, 559, 788));
                writer.setPageEvent(event);
                document.open();

                createPdfPageHeader(activity, document, bfLight);
                creareWathlistHeader(activity, document, bfLight, bfMedium, activity.getString(R.string.pdfIllumCalcTitle));

                PdfPTable table = new PdfPTable(3);
                table.setWidthPercentage(100);

                table.setWidths(new int[]{4, 1, 4});
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                PdfPCell cell = new PdfPCell(new Phrase(activity.getString(R.string.calcIlumRoomTitle), fontLight));
                cell.setBorder(Rectangle.BOTTOM);
                table.addCell(cell);
                addEmptyCell(table);
                PdfPCell cell2 = new PdfPCell(new Phrase(activity.getString(R.string.calcIllumLightingTitle), fontLight));
                cell2.setBorder(Rectangle.BOTTOM);
                table.addCell(cell2);
                // The rows are: length | gap | reflection coefficient; width | gap | reserve
                // coefficient; ceiling height | gap | illumination level; working plane | gap |
                // gap; area | gap | gap. The blank slots keep each row at three cells.
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIlumLength, fontLight, String.valueOf(valuesToCalculate.getLength()), null);
                addEmptyCell(table);
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIllumReflectionCoeff, fontLight, String.valueOf(valuesToCalculate.getReflectionCoefficient()), null);
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIlumWidth, fontLight, String.valueOf(valuesToCalculate.getWidth()), null);
                addEmptyCell(table);
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIllumReserveCoeff, fontLight, String.valueOf(valuesToCalculate.getReserveCoefficient()), null);
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIlumCailHeight, fontLight, String.valueOf(valuesToCalculate.getHeight()), null);
                addEmptyCell(table);
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIllumIllumLevel, fontLight, String.valueOf(valuesToCalculate.getIlluminationLevel()), null);
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIllumWorkingPlane, fontLight, String.valueOf(valuesToCalculate.getWorkingHeight()), null);
                addEmptyCell(table);
                addEmptyCell(table);
                // The area is computed here as width times length, so width 6 and length 4 give
                // 24, formatted by String.valueOf for the values' type.
                addCellWithKeyValueEnergEff(activity, table, R.string.calcIllumSquare, fontLight, String.valueOf(valuesToCalculate.getWidth() * valuesToCalculate.getLength()), null);
                addEmptyCell(table);
                addEmptyCell(table);
                document.add(table);

                Paragraph p = new Paragraph();
                addPdfEmptyLine(p, 1);
                document.add(p);

                // The luminaire row follows a blank line and comes before the count. It is left
                // out when the files path is unavailable.
                addLuminaireToEnergCalcTableToPdf(activity, document, bfLight, valuesToCalculate.getLuminairePhotoPath(), valuesToCalculate.getLuminaireName());

                // The lamp count line uses a 14-point light font, larger than the 12-point body
                // text.
                Font fontBig = new Font(bfLight, 14, Font.NORMAL, BaseColor.BLACK);
                Paragraph phrase = new Paragraph(activity.getString(R.string.calcIllumLampsCounter) + ": " + result, fontBig);
                document.add(phrase);

                document.close();
                listener.onGeneratingComplete(fileName);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            hideGeneratingProgress(activity, fm);
        }
    }

    /**
     * Fills one slot of a three-column table with nothing visible, keeping the row-by-row layout
     * aligned.
     */
    private void addEmptyCell(PdfPTable table) {
        PdfPCell cell = new PdfPCell();
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
    }

    /**
     * Puts a key/value pair into one cell of the outer table as a nested two-column table with
     * equal halves: key on the left, value right-aligned. A non-empty currency is appended to the
     * key, so key "Price" with currency "EUR" reads "Price, EUR". A null or empty currency leaves
     * the key unchanged.
     */
    private void addCellWithKeyValueEnergEff(Activity activity, PdfPTable table, int keyTitleId, Font fontLight, String value, String currentCurrency) throws DocumentException {
        final PdfPTable tableCell = new PdfPTable(2);
        String key = activity.getString(keyTitleId);

        if (!TextUtils.isEmpty(currentCurrency))
            key += ", " + currentCurrency;

        PdfPCell cell = new PdfPCell(new Phrase(key, fontLight));
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        tableCell.addCell(cell);
        PdfPCell cell2 = new PdfPCell(new Phrase(value, fontLight));
        cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell2.setBorder(Rectangle.NO_BORDER);
        tableCell.addCell(cell2);
        table.addCell(tableCell);
    }

    /**
     * Widens each column to its longest text from startedRow down, so the caption rows above do
     * not stretch the columns. A 12-character longest entry gives 12 × 256 + 100 = 3172. Entries
     * over 255 characters are capped, giving 255 × 256 + 100 = 65380. Columns with no cells, or
     * only empty text, keep their width.
     */
    private void sheetAutoFitColumnsExcel(final WritableSheet sheet, final int startedRow) {
        for (int i = 0; i < sheet.getColumns(); i++) {
            Cell[] cells = sheet.getColumn(i);
            int longestStrLen = -1;

            if (cells.length == 0)
                continue;

            /* Find the widest cell in the column. */
            for (int j = 0; j < cells.length; j++) {
                // Caption rows above the header row are skipped.
                if (j < startedRow)
                    continue;

                if (cells[j].getContents().length() > longestStrLen) {
                    String str = cells[j].getContents();

                    // Empty entries never set a width, so a column of blanks keeps the sentinel -1
                    // and is skipped below.
                    if (str == null || str.isEmpty())
                        continue;

                    longestStrLen = str.trim().length();
                }
            }

            /* If not found, skip the column. */
            if (longestStrLen == -1)
                continue;

            /* If wider than the max width, crop width */
            if (longestStrLen > 255)
                longestStrLen = 255;

            CellView cv = sheet.getColumnView(i);
            cv.setSize(longestStrLen * 256 + 100); /* Every character is 256 units wide, so scale it. */
            sheet.setColumnView(i, cv);
        }
    }

    /**
     * The column comes first, then the row. RowsExceededException is thrown when the row index is
     * past the sheet's row limit.
     */
    private void addCaption(WritableSheet sheet, int column, int row, String s, WritableCellFormat format) throws RowsExceededException, WriteException {
        sheet.addCell(new Label(column, row, s, format));
    }

    /**
     * Writes a numeric cell with the FLOAT number format in the given font, building a new format
     * object on every call. The value goes through Utils.round with 2 before it is written.
     */
    private void addNumber(WritableSheet sheet, int column, int row, Float value, WritableFont timesNormal) throws WriteException, RowsExceededException {
        WritableCellFormat wcf = new WritableCellFormat(timesNormal, NumberFormats.FLOAT);
        sheet.addCell(new jxl.write.Number(column, row, Utils.round(value.floatValue(), 2), wcf));
    }
}
