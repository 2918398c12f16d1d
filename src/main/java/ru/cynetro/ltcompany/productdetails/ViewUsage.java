/*
 * Fills a product's usage panel from a ProductOverviewUsage: the usage text, rows of icons for
 * voltage, protection and climate, a temperature-range label, and a sustainability icon. setData
 * clears each icon container before refilling it, so a second call for another product does not
 * pile up icons. Every icon comes from addIconofiedParamImageViewToContainer with a fixed size and
 * margins. Each one gets a ParametrClickListener that shows its title, or its title and value, in
 * a toast. The fields are bound from view_product_details_usage, so setData must run after
 * inflation.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.BaseLumParamElement;

@EViewGroup(R.layout.view_product_details_usage)
public class ViewUsage extends LinearLayout{

    /**
     * With no id given, the library looks the view up by an id named like the field.
     */
    @ViewById
    TextView textViewProductDetailsUsageList;

    @ViewById(R.id.viewProductDetailsTemperatureContainer)
    ViewGroup viewProductDetailsTemperatureContainer;

    @ViewById(R.id.viewProductDetailsVoltageContainer)
    ViewGroup viewProductDetailsVoltageContainer;

    @ViewById(R.id.viewProductDetailsProtectionContainer)
    ViewGroup viewProductDetailsProtectionContainer;

    @ViewById
    View viewTabletFields;

    @ViewById
    ImageView imageViewProductDetailSustainabilitytValue;

    @ViewById
    TextView textViewProductDetailSustainabilityTitle;

    public ViewUsage(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * usage and every list it returns must be non-null, since none of them is checked.
     */
    public void setData(ProductOverview.ProductOverviewUsage usage){
        textViewProductDetailsUsageList.setText(usage.getUsage());
        // This only ever hides the tablet fields. On a tablet they keep the visibility the layout
        // gives them.
        if (!Utils.isItTablet(getContext())){
            viewTabletFields.setVisibility(GONE);
        }
        viewProductDetailsVoltageContainer.removeAllViews();
        setParamsOfLamp(usage.getVoltage(), getContext().getString(R.string.productDetailsVoltageTitle), viewProductDetailsVoltageContainer);
        // The emergency power icon is added after the voltage icons. Its listener has no value, so
        // the toast shows the title alone.
        if (usage.isEmegryPowerSupply()) {

            ImageView imageView = addIconofiedParamImageViewToContainer(viewProductDetailsVoltageContainer);
            imageView.setImageResource(R.drawable.es1);
            imageView.setOnClickListener(new ParametrClickListener(getContext().getString(R.string.productDetailsEPSTitle)));
        }
        // The three lists fill one container in this order: protection class, IP, then mechanical
        // shock protection.
        viewProductDetailsProtectionContainer.removeAllViews();
        setParamsOfLamp(usage.getProtectionClassLevel(), getContext().getString(R.string.productDetailsProtectionClassTitle), viewProductDetailsProtectionContainer);
        setParamsOfLamp(usage.getIp(),  getContext().getString(R.string.productDetailsIpClassTitle), viewProductDetailsProtectionContainer);
        setParamsOfLamp(usage.getMechanicalShockProtection(),  getContext().getString(R.string.productDetailsMechanicalSchockPtotectionTitle), viewProductDetailsProtectionContainer);

        viewProductDetailsTemperatureContainer.removeAllViews();
        setParamsOfLamp(usage.getClimaticZone(), getContext().getString(R.string.productDetailsClicaticZoneTitle), viewProductDetailsTemperatureContainer);
        // Inflated with no parent, so the layout root's own size settings are not applied. lp
        // supplies wrap-content size instead.
        TextView textViewProductDetailTemperatureRangeValue = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_product_detail_temparature_range, null);
        textViewProductDetailTemperatureRangeValue.setText(usage.getTemperatureRange());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // The minimum height equals the icon height, and the margins match the icons' margins, so
        // the label lines up with the icons in the same row.
        textViewProductDetailTemperatureRangeValue.setMinHeight(getResources().getDimensionPixelSize(R.dimen.productDetailsIconofiedHeight));
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.productDetailsIconofiedPaddingTop),
                getResources().getDimensionPixelSize(R.dimen.productDetailsIconofiedPaddingRight), 0);
        // Added after the climatic-zone icons, so the label is always last in its row.
        viewProductDetailsTemperatureContainer.addView(textViewProductDetailTemperatureRangeValue, lp);
        // Any text containing "1" counts as true, for example "1" or "10". Visibility is set in
        // both branches, so a reused view switches correctly between products.
        if (!usage.getSustainability().contains("1")) {
            imageViewProductDetailSustainabilitytValue.setVisibility(GONE);
            textViewProductDetailSustainabilityTitle.setVisibility(GONE);
        } else {
            imageViewProductDetailSustainabilitytValue.setVisibility(VISIBLE);
            textViewProductDetailSustainabilityTitle.setVisibility(VISIBLE);
            imageViewProductDetailSustainabilitytValue.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast reads the sustainability title, a colon, and the fixed word "sun".
                    Utils.showToast(getContext(), getContext().getString(R.string.productDetailsSustainability) + ":" + "sun");
                }
            });
        }
    }

    /**
     * A null list throws. Null items and items with an empty icon are skipped, so they leave no
     * blank slot in the row.
     */
    private void setParamsOfLamp(List<BaseLumParamElement> items, String title, ViewGroup container){
        for (BaseLumParamElement item :
                items) {
            if (item != null &&  !TextUtils.isEmpty(item.getIcon())) {
                ImageView imageView = addIconofiedParamImageViewToContainer(container);
                Utils.displayImage(getContext(), item.getIcon(), imageView);
                imageView.setOnClickListener(new ParametrClickListener(title, item.getTitle()));
            }
        }
    }

    /**
     * Inflated with no parent, then added with an explicit size from the icon dimensions, plus top
     * and right margins. The new view is appended after the container's existing children.
     */
    private ImageView addIconofiedParamImageViewToContainer(ViewGroup container){
        ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.view_product_details_iconofied_param, null);
        LayoutParams lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.productDetailsIconofiedWidth),
                getResources().getDimensionPixelSize(R.dimen.productDetailsIconofiedHeight));
        lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.productDetailsIconofiedPaddingTop),
                getResources().getDimensionPixelSize(R.dimen.productDetailsIconofiedPaddingRight), 0);
        container.addView(imageView, lp);
        return imageView;
    }

    private void setParamOfLamp(BaseLumParamElement item, String title, ImageView imageView){
        if (item != null &&  !TextUtils.isEmpty(item.getIcon())) {
            Utils.displayImage(getContext(), item.getIcon(), imageView);
            imageView.setOnClickListener(new ParametrClickListener(title, item.getTitle()));
        } else
            imageView.setVisibility(GONE);
    }

    /**
     * An inner class, so it can use the enclosing view's context for the toast.
     */
    private class ParametrClickListener implements OnClickListener{

        private ParametrClickListener(String title, String value) {
            this.title = title;
            this.value = value;
        }

        private String title;
        private String value;

        public ParametrClickListener(String title) {
            this.title = title;
        }

        @Override
        public void onClick(View v) {
            // A null value happens with the one-argument constructor, or when an item's title is
            // null. In both cases only the title is shown. Otherwise the toast reads "title:
            // value".
            if (value == null)
                Utils.showToast(getContext(), title);
            else
                Utils.showToast(getContext(), title + ": " + value);
        }
    }
}
