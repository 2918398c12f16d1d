/*
 * Fills the product features section. Design, installation and optical part are always set, and
 * three optional title-and-value pairs are shown or hidden depending on whether their value has
 * content. The ViewFeatures_ subclass supplies the views, so setData runs after inflation. Each
 * optional pair is set to visible or gone on every call, so binding another product resets
 * visibility from the new data.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;

@EViewGroup(R.layout.view_product_details_features)
public class ViewFeatures extends LinearLayout {
    @ViewById
    TextView
            textViewProductDetailsDesign,
            textViewProductDetailsExtMarkTitle,
            textViewProductDetailsInstalaltions,
            textViewProductDetailsOpticalPart;
    /**
     * These five fields name their id in the annotation, while the four above take it from the
     * field name; the names match the ids in both cases.
     */
    @ViewById(R.id.textViewProductDetailsExtendedInformationValue)
    TextView textViewProductDetailsExtendedInformationValue;
    @ViewById(R.id.textViewProductDetailsLampTypeValue)
    TextView textViewProductDetailsLampTypeValue;
    @ViewById(R.id.textViewProductDetailsLampTypeTitle)
    TextView textViewProductDetailsLampTypeTitle;
    @ViewById(R.id.textViewProductDetailsExMarkValue)
    TextView textViewProductDetailsExMarkValue;
    @ViewById(R.id.textViewProductDetailsExtendedInformationTitle)
    TextView textViewProductDetailsExtendedInformationTitle;

    /**
     * Only the constructor with attributes exists, so the view comes from a layout or from
     * ViewFeatures_.build with attributes.
     */
    public ViewFeatures(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final ProductOverview.ProductOverviewFeatures features) {
        // These three are set with no check, so an empty value shows as empty text rather than
        // hiding its row.
        textViewProductDetailsDesign.setText(features.getDesign());
        textViewProductDetailsInstalaltions.setText(features.getInstallation());
        textViewProductDetailsOpticalPart.setText(features.getOpticalpart());
        // Lamp types are hidden only when null or empty; unlike the two checks below, a value
        // equal to the no_value string is shown as it is.
        if (TextUtils.isEmpty(features.getLamptypes())) {
            textViewProductDetailsLampTypeValue.setVisibility(View.GONE);
            textViewProductDetailsLampTypeTitle.setVisibility(View.GONE);
        } else {
            textViewProductDetailsLampTypeTitle.setVisibility(View.VISIBLE);
            textViewProductDetailsLampTypeValue.setVisibility(View.VISIBLE);
            textViewProductDetailsLampTypeValue.setText(features.getLamptypes());
        }

        String extraInfo = features.getExtraInformation();
        // Null, empty and a value equal to the no_value string resource all hide the title and
        // value alike. Any other text shows both and sets the value.
        if (TextUtils.isEmpty(extraInfo) || extraInfo.equals(getResources().getString(R.string.no_value))) {
            textViewProductDetailsExtendedInformationTitle.setVisibility(View.GONE);
            textViewProductDetailsExtendedInformationValue.setVisibility(View.GONE);
        } else {
            textViewProductDetailsExtendedInformationTitle.setVisibility(View.VISIBLE);
            textViewProductDetailsExtendedInformationValue.setVisibility(View.VISIBLE);
            textViewProductDetailsExtendedInformationValue.setText(extraInfo);
        }

        String exMark = features.getExMark();
        // Uses the same three hiding cases as the extra information above, compared against the
        // same no_value resource.
        if (TextUtils.isEmpty(exMark) || exMark.equals(getResources().getString(R.string.no_value))) {
            textViewProductDetailsExMarkValue.setVisibility(View.GONE);
            textViewProductDetailsExtMarkTitle.setVisibility(View.GONE);
        } else {
            textViewProductDetailsExMarkValue.setVisibility(View.VISIBLE);
            textViewProductDetailsExtMarkTitle.setVisibility(View.VISIBLE);
            textViewProductDetailsExMarkValue.setText(exMark);
        }
    }
}
