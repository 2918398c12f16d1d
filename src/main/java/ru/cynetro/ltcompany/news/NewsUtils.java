/*
 * String helpers for news: one reformats server timestamps as day.month.year, the other pulls an
 * image path out of a raw image string.
 */
package ru.cynetro.ltcompany.news;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsUtils {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and reformats it as "dd.MM.yyyy"; text that cannot be parsed
     * yields an empty string.
     */
    public static String getDate(String allDate) {
        String date;
        try {
            Date dateOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(allDate);
            date = new SimpleDateFormat("dd.MM.yyyy").format(dateOld);
        } catch (ParseException e) {
            date = "";
            e.printStackTrace();
        }
        return date;
    }

    // Extracts the path from "/news" up to the next quote (or the end), or "" if absent
    public static String getImageUrl(String urlImage) {
        String image = "";
        if (urlImage != null) {
            // Example: {"src":"/news/a.jpg"} gives /news/a.jpg; when start is -1, the end search
            // runs from index 0 and its result is ignored.
            int start = urlImage.indexOf("/news");
            int end = urlImage.indexOf("\"", start);
            if (start != -1)
                image = end == -1 ? urlImage.substring(start) : urlImage.substring(start, end);
        }
        return image;
    }
}
