/*
 * Shows one downloadable document as a row with its title and a line naming its file type, and
 * starts a download of that file when the row is tapped. The ViewDocButton_ subclass fills its
 * views, so bind must run after inflation.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EViewGroup(R.layout.view_single_doc)
public class ViewDocButton extends LinearLayout {

    @ViewById
    TextView
            textViewDocTitle,
            textViewDocDescription;
    @ViewById
    View
            viewDocRoot;

    public ViewDocButton(Context context) {
        super(context);
    }

    public ViewDocButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final ProductOverview.Document doc,
                     final String lumTitle) {
        // The extension is the text after the last dot. For "a/spec.v2.pdf", dot is 9, ext is
        // "pdf", and the row shows the string resource followed by "PDF". With no dot, dot is -1
        // and the whole path is used.
        int dot = doc.filepath.lastIndexOf(".");
        final String ext = doc.filepath.substring(dot + 1);
        final String descr = getContext().getString(R.string.productOverviewOpenDocAs) + ext.toUpperCase(Locale.getDefault());
        textViewDocDescription.setText(descr);
        textViewDocTitle.setText(doc.filetitle);
        viewDocRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures doc and lumTitle, so binding again replaces it with one
                // for the new document.
                Utils.startDownloadSomeFile(getContext(), doc.filepath, doc.filetitle, lumTitle);
            }
        });
    }


}
