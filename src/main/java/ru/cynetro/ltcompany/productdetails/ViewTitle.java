/*
 * A frame holding one TextView for a datasheet section heading, bound from view_datasheet_title.
 * bind makes the view visible and sets the heading.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;

@EViewGroup(R.layout.view_datasheet_title)
public class ViewTitle extends FrameLayout {

    @ViewById(R.id.textViewDatasheetTitle)
    TextView textViewDatasheetTitle;

    public ViewTitle(Context context) {
        super(context);
    }

    public ViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * title must be a string resource id. The TextView stays null until the layout has been
     * inflated.
     */
    public void bind(int title) {
        setVisibility(VISIBLE);
        textViewDatasheetTitle.setText(title);
    }
}
