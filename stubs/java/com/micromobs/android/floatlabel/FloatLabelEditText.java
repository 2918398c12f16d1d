/* Stand-in for the FloatLabel library's FloatLabelEditText (library not served): only the members this app calls. */
package com.micromobs.android.floatlabel;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An edit field whose hint floats up into a small label above it once the field has text.
 * From a layout it takes android:hint (label and hint) and android:inputType (for the field).
 * The inner EditText has no id, so several of these in one screen keep no shared saved state.
 */
public class FloatLabelEditText extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final TextView label;
    private final EditText editText;

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence hint = a.getText(0);
        int inputType = a.getInt(1, -1);
        a.recycle();

        editText = new EditText(context);
        if (inputType != -1) {
            editText.setInputType(inputType);
        }
        editText.setHint(hint);
        label = new TextView(context);
        label.setTextSize(12);
        label.setTextColor(editText.getHintTextColors());
        label.setPadding(editText.getPaddingLeft(), 0, editText.getPaddingRight(), 0);
        label.setText(hint);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLabel();
            }
        });
        updateLabel();
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Goes through the EditText, so its text watchers fire.
     */
    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Replaces the label and hint text; the field keeps its text and watchers.
     */
    public void setHintWithoutReinitializing(String hint) {
        label.setText(hint);
        editText.setHint(hint);
    }

    private void updateLabel() {
        label.setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
