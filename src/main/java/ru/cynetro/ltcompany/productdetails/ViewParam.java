/*
 * A horizontal row that shows one datasheet parameter as a title and a value, using the two
 * TextViews bound from view_datasheet_param. bind shows the row only when the value is real.
 * bindDimension always shows it, splits the two columns 1:3 and bolds the first character of the
 * title. The placeholder text that bind suppresses is read once when the view is constructed.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;

@EViewGroup(R.layout.view_datasheet_param)
public class ViewParam extends LinearLayout {

    @ViewById(R.id.textViewDatasheetParamTitle)
    TextView textViewDatasheetParamTitle;
    @ViewById(R.id.textViewDatasheetParamValue)
    TextView textViewDatasheetParamValue;
    /**
     * The localized placeholder text. bind compares values against it ignoring case.
     */
    String noValue;

    public ViewParam(Context context) {
        super(context);
        init();
    }

    public ViewParam(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewParam(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the orientation and noValue are set whichever constructor
     * inflation uses.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        noValue = getContext().getString(R.string.no_value);
    }

    public void bind(int title, String value) {
        // Null, the literal text "null" and the placeholder are all skipped. In those cases
        // visibility is not touched, so the row keeps whatever visibility it already had.
        if (value != null && !value.equals("null") && !value.equalsIgnoreCase(noValue)) {
            setVisibility(VISIBLE);
            textViewDatasheetParamTitle.setText(title);
            textViewDatasheetParamValue.setText("" + value);
        }
    }

    /**
     * Has no null check. The weights .25 and .75 give the value three times the title's share of
     * spare width.
     */
    public void bindDimension(int title, String value) {
        setVisibility(VISIBLE);
        ((LayoutParams) textViewDatasheetParamTitle.getLayoutParams()).weight = .25f;
        ((LayoutParams) textViewDatasheetParamValue.getLayoutParams()).weight = .75f;
        textViewDatasheetParamTitle.setText(getDimensionsTitles(title));
        // Removes a trailing ".0", so "12.0" shows as "12". The value must not be null.
        textViewDatasheetParamValue.setText(value.replaceAll("\\.0$", ""));
    }

    /**
     * The title resource is treated as a format string, and whitespacesForDatasheet fills its
     * argument. The bold span covers index 0 to 1, which is the first character only. A formatted
     * title with no characters would make setSpan throw.
     */
    private Spannable getDimensionsTitles(int titleId) {
        Context context = getContext();
        String title = context.getString(titleId, context.getString(R.string.whitespacesForDatasheet));
        Spannable spanString = new SpannableString(title);
        StyleSpan StyleBold = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(StyleBold, 0, 1, 0);
        return spanString;
    }
}
