/*
 * Shows one calculator entry in a list cell: either an add-item placeholder, or the entry's photo,
 * title, editable numeric fields and trash button. The adapter calls bind for each cell with the
 * entry, itself, the currency and an add listener. bind writes the currency into the entry, fills
 * the fields from it, and attaches a watcher to each editable field. That watcher parses the typed
 * text as a float and writes it straight back into the entry. Lamp fields are shown and watched
 * only for non-LED entries. The view fields must be looked up before bind runs, and the watcher
 * map keeps one watcher per field across rebinds of a recycled cell.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.micromobs.android.floatlabel.FloatLabelEditText;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EViewGroup(R.layout.item_energu_calc)
public class ViewItemEnergyEff extends FrameLayout {

    @ViewById
    View viewEnergCalcEmpty;

    @ViewById
    FloatLabelEditText ediTextLampChangeCost;
    @ViewById
    View imageViewEnergTrash;
    @ViewById
    TextView textViewEnergTitle;
    @ViewById
    FloatLabelEditText ediTextLampCost;
    @ViewById
    View viewEnergCalcNOTLedBlock;
    @ViewById
    FloatLabelEditText ediTextLamplife;
    @ViewById
    FloatLabelEditText ediTextMountingQuantity;
    @ViewById
    FloatLabelEditText ediTextEffDiscount;

    /**
     * The currency passed to the last bind. It is used in the field hints and in the model price
     * setter.
     */
    String currentCurrency;
    // the item bound now: the field watchers write into it
    ItemForEnergyCalc item;
    // the watcher each field got at its last bind, taken off when a recycled cell is bound again
    Map<FloatLabelEditText, TextWatcher> watchers = new HashMap<FloatLabelEditText, TextWatcher>();

    @ViewById
    View viewEnergCalcData;
    @ViewById
    FloatLabelEditText ediTextLampNumber;
    @ViewById
    FloatLabelEditText ediTextMountingPrice;
    @ViewById
    FloatLabelEditText ediTextLampUtilCost;
    @ViewById
    FloatLabelEditText ediTextEffCostOdDevice;
    @ViewById
    FloatLabelEditText ediTextEffPower;
    @ViewById
    ImageView imageViewEnergImage;

    public ViewItemEnergyEff(Context context) {
        super(context);
    }

    public ViewItemEnergyEff(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * boundItem must not be null even for the placeholder, because setCurrency is called on it
     * before the isEmpty check.
     */
    public void bind(final ItemForEnergyCalc boundItem, final AdapterEnergyCalc adapter, boolean isEmpty, String currentCurr, final AdapterEnergyCalc.OnAddItemClickListener listener) {
        this.currentCurrency = currentCurr;
        this.item = boundItem;
        item.setCurrency(currentCurrency);
        // The placeholder cell only forwards clicks to the listener. It fills no fields and
        // attaches no watchers.
        if (isEmpty){
            viewEnergCalcEmpty.setVisibility(VISIBLE);
            viewEnergCalcData.setVisibility(GONE);
            viewEnergCalcEmpty.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddItemClick();
                }
            });
        } else {
            viewEnergCalcEmpty.setVisibility(GONE);
            viewEnergCalcData.setVisibility(VISIBLE);
            Utils.displayImage(getContext(), item.getLumPhoto(), imageViewEnergImage);
            textViewEnergTitle.setText(item.getLumTitle());
            // Watchers are attached before the setText calls below, so filling each field fires
            // its watcher once and writes the item's own value back into it.
            watch(ediTextEffCostOdDevice, new MyTextWatcher.OnFieldChanged() {
                @Override
                public void onFieldChanged() {
                    // The watcher bodies read the item field, not boundItem, so they always write
                    // into the item bound last.
                    item.setModelPrice(Float.valueOf(ediTextEffCostOdDevice.getText()), currentCurrency);
                }
            });
            ediTextEffCostOdDevice.setHintWithoutReinitializing(getTextWithCurrency(R.string.energCalcCosstOfDevice, currentCurrency));

            watch(ediTextMountingPrice, new MyTextWatcher.OnFieldChanged() {
                @Override
                public void onFieldChanged() {
                    item.setMountingPrice(Float.valueOf(ediTextMountingPrice.getText()));
                }
            });
            ediTextMountingPrice.setHintWithoutReinitializing(getTextWithCurrency(R.string.energCalcMountingPrice, currentCurrency));

            watch(ediTextEffDiscount, new MyTextWatcher.OnFieldChanged() {
                @Override
                public void onFieldChanged() {
                    item.setDiscount(Float.valueOf(ediTextEffDiscount.getText()));
                }
            });



            // Power gets no watcher. It is disabled on the wrapper and also on its inner EditText
            // further down, so it only displays the value.
            ediTextEffPower.setText(String.valueOf(item.getModelPower()));
            ediTextEffPower.setEnabled(false);
            ediTextEffCostOdDevice.setText(String.valueOf(item.getModelPrice()));
            ediTextMountingPrice.setText(String.valueOf(item.getMountingPrice()));
            ediTextEffDiscount.setText(String.valueOf(item.getDiscount()));
            ediTextEffPower.getEditText().setEnabled(false);
            ediTextLampNumber.getEditText().setEnabled(false);

            // LED entries hide the lamp block and get no lamp-field watchers. Only this branch
            // fills and watches lamp life, lamp cost, utilisation cost and change cost.
            if (item.isLed()){
                viewEnergCalcNOTLedBlock.setVisibility(View.GONE);
            } else {
                viewEnergCalcNOTLedBlock.setVisibility(View.VISIBLE);

                watch(ediTextLamplife, new MyTextWatcher.OnFieldChanged() {
                    @Override
                    public void onFieldChanged() {
                        item.setLampLife(Float.valueOf(ediTextLamplife.getText()));
                    }
                });


                watch(ediTextLampCost, new MyTextWatcher.OnFieldChanged() {
                    @Override
                    public void onFieldChanged() {
                        item.setLampPrice(Float.valueOf(ediTextLampCost.getText()));
                    }
                });
                ediTextLampCost.setHintWithoutReinitializing(getTextWithCurrency(R.string.energCalcLampCost, currentCurrency));

                watch(ediTextLampUtilCost, new MyTextWatcher.OnFieldChanged() {
                    @Override
                    public void onFieldChanged() {
                        item.setLampUtilCost(Float.valueOf(ediTextLampUtilCost.getText()));
                    }
                });
                ediTextLampUtilCost.setHintWithoutReinitializing(getTextWithCurrency(R.string.energCalcUtilCost, currentCurrency));

                watch(ediTextLampChangeCost, new MyTextWatcher.OnFieldChanged() {
                    @Override
                    public void onFieldChanged() {
                        item.setLampChangeCost(Float.valueOf(ediTextLampChangeCost.getText()));
                    }
                });
                ediTextLampChangeCost.setHintWithoutReinitializing(getTextWithCurrency(R.string.energCalcLampChangeCost, currentCurrency));


                // Like power, the lamp count only displays a value: it is filled here and disabled
                // on both the wrapper and the inner EditText.
                ediTextLampNumber.setText(String.valueOf(item.getNumberOfLamps()));
                ediTextLampNumber.setEnabled(false);
                ediTextLamplife.setText(String.valueOf(item.getLampLife()));
                ediTextLampCost.setText(String.valueOf(item.getLampPrice()));
                ediTextLampUtilCost.setText(String.valueOf(item.getLampUtilCost()));
                ediTextLampChangeCost.setText(String.valueOf(item.getLampChangeCost()));

            }


            // Mounting quantity is watched for both LED and non-LED entries. As with the other
            // fields, its watcher fires when setText fills it.
            watch(ediTextMountingQuantity, new MyTextWatcher.OnFieldChanged() {
                @Override
                public void onFieldChanged() {
                    item.setModelNumber(Float.valueOf(ediTextMountingQuantity.getText()));
                }
            });
            ediTextMountingQuantity.setText(String.valueOf(item.getModelNumber()));


            imageViewEnergTrash.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the item held in the field at click time, which is the item from the
                    // latest bind.
                    adapter.deleteItem(item);
                }
            });
        }
    }


    /**
     * Puts a watcher on the field in place of the one that an earlier bind put there.
     */
    private void watch(FloatLabelEditText field, MyTextWatcher.OnFieldChanged onFieldChanged) {
        MyTextWatcher watcher = new MyTextWatcher(onFieldChanged);
        // put stores the new watcher and returns the one this field got at the previous bind, or
        // null on the first bind. Removing that watcher first keeps one watcher per field no
        // matter how often the cell is rebound.
        field.getEditText().removeTextChangedListener(watchers.put(field, watcher));
        field.getEditText().addTextChangedListener(watcher);
    }

    /**
     * Appends the currency after a comma and a space, so a label and EUR give "label, EUR".
     */
    private String getTextWithCurrency(int textId, String currency){
        return getContext().getString(textId) + ", " + currency;
    }

    /**
     * Turns TextWatcher into a single callback. Because the class is static, it holds no view
     * reference beyond what the callback itself captures.
     */
    static class MyTextWatcher implements TextWatcher {

        public MyTextWatcher(OnFieldChanged listener) {
            this.listener = listener;
        }

        private OnFieldChanged listener;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Runs the callback on every change, so each text that parses along the way is stored
            // in turn, first "1" and then "12".
            try {
                listener.onFieldChanged();
            } catch (NumberFormatException e) {
                // Empty or incomplete number while typing: keep the previous value
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }


        /**
         * The callback reads the field's current text itself, not the changed text passed to the
         * watcher.
         */
        public static interface OnFieldChanged {
            public void onFieldChanged();
        }
    }
}
