/*
 * Runs the energy-efficiency comparison screen. The user gathers up to ten luminaires in a
 * horizontal list, runs the calculation, and sees the results as one total, a bar graph and a line
 * graph; the results can also be shared as a PDF. itemsToCalculate is the same list object that
 * AdapterEnergyCalc edits. While the list is below the limit it holds real items followed by one
 * EmptyItemEnergCalc placeholder, and deletes report back through onDeleteItemClick. The inputs,
 * the list, the currency and the first-add flag are kept in instance state, so init can rebuild
 * the views after recreation. The graphs read each item's results, so calculateAll has to run
 * before they show anything.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.sephiroth.android.library.widget.HListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.documentsgenerator.DocumentsGenerator;
import ru.cynetro.ltcompany.graph.GraphLine;
import ru.cynetro.ltcompany.illuminationcalculator.ViewChooseProduct;
import ru.cynetro.ltcompany.luminairechooser.ActivityLuminaireChooser_;

/**
 * Экран калькулятора эффективности и экономии
 */

@OptionsMenu(R.menu.activity_energ_eff_calc)
@EActivity(R.layout.activity_enegryeff_calc)
public class ActivityEnergyEffCalculator extends ActionBarActivity
        implements AdapterEnergyCalc.OnAddItemClickListener, ViewEnegryCostElectricity.OnCurrencySelectListener {
    /**
     * Counts the trailing placeholder, so the list holds at most ten entries; the placeholder is
     * dropped only when ten real items are present.
     */
    public static final int MAX_AMOUNT_OF_ITEMS_TO_CALCULATE = 10;
    /**
     * The chooser's result is routed to onResult by this code.
     */
    public static final int REQ_LUM_CHOOSER = 10;
    @ViewById
    LinearLayout resultsBarGraph;
    @ViewById
    GraphLine graphLines;
    @ViewById(android.R.id.empty)
    ViewChooseProduct emptyView;
    @ViewById(R.id.twoWayViewLamps)
    HListView mRecyclerView;
    @ViewById(R.id.viewEnegruConsumption)
    ViewEnegryConsumprion viewEnegryConsumprion;
    @ViewById(R.id.viewEnergyCostElecttricity)
    ViewEnegryCostElectricity viewEnegryCostElectricity;
    @ViewById
    ScrollView scrollViewEnergCalc;
    @ViewById
    TextView viewCalculateBlock;
    @Extra
    String lumKey;
    @Extra
    String currencyFromProductDetail;
    @InstanceState
    DefaultValuesEnergEffCalc devaultValues;
    @InstanceState
    ArrayList<ItemForEnergyCalc> itemsToCalculate;
    AdapterEnergyCalc adapter;
    @DimensionPixelSizeRes(R.dimen.energEffCalcNotLedHeight)
    int cellNotLedHeight;
    @DimensionPixelSizeRes(R.dimen.energEffCalcLedHeight)
    int cellLedHeight;
    /**
     * True until the first luminaire is added; addLuminaire then adds a second, comparison
     * luminaire automatically. It is reset when the list becomes empty.
     */
    @InstanceState
    boolean isFirstAdd = true;
    @Bean
    DocumentsGenerator generator;
    @ViewById
    TextView textViewEnergCalcTotalWattageSingle;
    @ViewById
    HorizontalScrollView graphPower;
    @InstanceState
    String currentCurrency;
    @ViewById
    TextView tetxviewEnergCalcTotalCostUsageTitle;
    @ViewById
    TextView tetxviewEnergCalcTotalWattageTitle;
    @ViewById
    ImageView imageViewChooseLumPhoto;

    /**
     * Функция для получения цветов при отрисовке графика линий и столбчатого
     *
     * @param positon -номер элемента, которому нужен цвет
     * @return возвращает цвет элемента
     */
    public static int getColor(int positon) {
        // The list has eleven colours and positions run only up to nine, so every bar and line
        // gets its own colour.
        ArrayList<Integer> array = new ArrayList<>();
        array.add(Color.parseColor("#249090"));
        array.add(Color.parseColor("#8df078"));
        array.add(Color.parseColor("#f65a57"));
        array.add(Color.parseColor("#7697c1"));
        array.add(Color.parseColor("#95d3d3"));
        array.add(Color.parseColor("#e50058"));
        array.add(Color.parseColor("#d395d3"));
        array.add(Color.parseColor("#47ab2a"));
        array.add(Color.parseColor("#e54747"));
        array.add(Color.parseColor("#6886aa"));
        array.add(Color.parseColor("#93d2d2"));
        // -1 is returned for positions past the table; as an ARGB int that is opaque white.
        if (positon >= array.size()) {
            return -1;
        }
        return array.get(positon);
    }

    /**
     * Главный метод
     */
    @AfterViews
    void init() {
        Utils.sendGAScreenName("Enegry efficiency calculator", this);
        // A currency passed from the product screen wins over the saved state. It is then cleared
        // from the field and the intent, so a recreated activity does not apply it again over a
        // currency the user chose later.
        if (currencyFromProductDetail != null) {
            currentCurrency = currencyFromProductDetail;
            currencyFromProductDetail = null;
            getIntent().removeExtra("currencyFromProductDetail");
        }
        // The fallback depends on the language: "ru" gives roubles, any other language gives
        // euros.
        if (currentCurrency == null) {
            Locale current = this.getResources().getConfiguration().locale;
            if (current.getLanguage().equals("ru")) {
                currentCurrency = getString(R.string.energCalcRub);
            } else {
                currentCurrency = getString(R.string.energCalcEur);
            }
        }

        getSupportActionBar().setTitle(R.string.mainMenuEnEffCacl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageViewChooseLumPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageViewChooseLumPhoto.setImageResource(R.drawable.add_lamp);
        mRecyclerView.setEmptyView(emptyView);
        // Both are null on a fresh start and restored on recreation, so the adapter and views are
        // bound to the surviving objects.
        if (devaultValues == null) {
            devaultValues = new DefaultValuesEnergEffCalc();
        }
        if (itemsToCalculate == null) {
            itemsToCalculate = new ArrayList<>();
        }

        // The adapter is given this list object itself, so its deletes change itemsToCalculate
        // directly.
        adapter = new AdapterEnergyCalc(itemsToCalculate, this, currentCurrency, this);
        mRecyclerView.setAdapter(adapter);
        viewEnegryConsumprion.bind(devaultValues);
        viewEnegryCostElectricity.bindData(devaultValues, currentCurrency, this);
        // The luminaire key is consumed once and removed from the intent, so a rotation does not
        // add the same luminaire a second time.
        if (lumKey != null) {
            addLuminaire(lumKey);
            lumKey = null;
            getIntent().removeExtra("lumKey");
        }
        // Graphs are redrawn only if the items were already calculated before recreation; the
        // first item having results is used as the sign of that.
        if (itemsToCalculate.size() > 0 && itemsToCalculate.get(0).getResults().size() > 0) {
            redrawCalculators();
        }
    }


    @Click(android.R.id.empty)
    void onAddLuminaireFromEmptyViewClick() {
        ActivityLuminaireChooser_.intent(this).isEnergCalc(true).currentCurrency(currentCurrency)
                .startForResult(REQ_LUM_CHOOSER);
    }

    @OnActivityResult(REQ_LUM_CHOOSER)
    void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The chooser returns the selected luminaire's key in the "id" extra; a cancel adds
            // nothing.
            String lumKey = data.getStringExtra("id");
            addLuminaire(lumKey);
        }
    }

    private void addLuminaire(String lumKey) {
        // Unknown keys give null and leave the list unchanged.
        Luminaire lum = Luminaire.findByKey(Luminaire.class, lumKey, MyApplication.LANG);
        if (lum != null) {

            ItemForEnergyCalc item = new ItemForEnergyCalc(lum, this);
            // The new item replaces the trailing placeholder, and a new placeholder is appended
            // only while there is room. Example: [A, empty] becomes [A, B, empty]; with nine real
            // items plus the placeholder, the tenth item gives ten real items and no placeholder.
            if (itemsToCalculate.size() != 0) {
                itemsToCalculate.remove(itemsToCalculate.size() - 1);
            }
            itemsToCalculate.add(item);
            if (itemsToCalculate.size() < MAX_AMOUNT_OF_ITEMS_TO_CALCULATE) {
                itemsToCalculate.add(new EmptyItemEnergCalc());
            }

            ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
            // Non-LED cells need a different height, so the list height follows whether any real
            // item is non-LED.
            if (adapter.isContainsNotLed()) {
                lp.height = cellNotLedHeight;
            } else {
                lp.height = cellLedHeight;
            }

            mRecyclerView.setLayoutParams(lp);
            adapter.notifyDataSetChanged();
            mRecyclerView.requestLayout();
            // Currency choice is enabled only when every real item has both prices.
            viewEnegryCostElectricity.setCurrencyEnabled(adapter.isCurrencyEnabled());

            // The flag is cleared before the recursive call, so the recursion goes only one level
            // deep. The fixed companion key is picked by whether the first item is LED.
            if (isFirstAdd) {
                isFirstAdd = false;

                if (item.isLed()) {
                    addLuminaire("1015000160");
                } else {
                    addLuminaire("1042000020");
                }
            }
        }
    }

    @Click(R.id.viewCalculateBlock)
    void calculateAll() {
        // Only an empty list triggers the toast; a list holding just the placeholder cannot occur,
        // because deleting the last real item clears the list.
        if (itemsToCalculate.size() == 0) {
            Utils.showToast(this, this.getString(R.string.energCalcAddLuminaires));
        } else {
            tetxviewEnergCalcTotalWattageTitle.setVisibility(View.VISIBLE);
            for (ItemForEnergyCalc item : itemsToCalculate) {
                if (!(item instanceof EmptyItemEnergCalc)) {
                    // cells scrolled out of sight were never bound (or re-bound) with this currency
                    item.setCurrency(currentCurrency);
                    // Each real item keeps its own results list, which redrawCalculators and
                    // sharing read afterwards.
                    item.calculate(devaultValues, this);
                }
            }
            adapter.notifyDataSetChanged();
            redrawCalculators();
            // Posted so the scroll runs after the newly added graph views are laid out; scrolling
            // at once would stop short of them.
            scrollViewEnergCalc.post(new Runnable() {
                @Override
                public void run() {
                    scrollViewEnergCalc.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    private void redrawCalculators() {

        // An empty list hides every result view and removes the old bars.
        if (adapter.getAllItems().size() == 0) {
            textViewEnergCalcTotalWattageSingle.setVisibility(View.GONE);
            tetxviewEnergCalcTotalCostUsageTitle.setVisibility(View.GONE);
            graphLines.setVisibility(View.GONE);
            resultsBarGraph.removeAllViews();
            graphPower.setVisibility(View.GONE);
            tetxviewEnergCalcTotalWattageTitle.setVisibility(View.GONE);
        } else {
            // Real items are all but the trailing placeholder; a full list has no placeholder.
            int realCount = adapter.getAllItems().size();
            if (adapter.getItem(realCount - 1) instanceof EmptyItemEnergCalc) realCount--;
            // Size 2 means one real item plus its placeholder. It shows a single text instead of
            // bars: the power in kW and the last value of the results list with the currency, e.g.
            // "1.25" kW and "340.0 EUR" on two lines.
            if (adapter.getAllItems().size() == 2) {
                resultsBarGraph.removeAllViews();
                graphPower.setVisibility(View.GONE);
                textViewEnergCalcTotalWattageSingle.setVisibility(View.VISIBLE);
                textViewEnergCalcTotalWattageSingle.setText(round(adapter.getAllItems().get(0).getResultPowerForColumnGraph(), 2)
                        + getString(R.string.energCalckiloWatt) + "\n" + String.valueOf(adapter.getAllItems().get(0).getResults().get(adapter.getAllItems().get(0).getResults()
                        .size() - 1))
                        + " " + currentCurrency);
            } else {
                textViewEnergCalcTotalWattageSingle.setVisibility(View.GONE);
                resultsBarGraph.removeAllViews();
                graphPower.setVisibility(View.VISIBLE);
                //для столбчатого графика ищем мощность самой мощной модели
                float maxValue = 0;
                // Bars are scaled against the largest power. The loops skip the trailing placeholder.
                for (int i = 0; i < realCount; i++) {
                    ItemForEnergyCalc item = adapter.getItem(i);
                    // maxValue starts at 0, so with all powers zero every bar is drawn against a
                    // maximum of 0.
                    if (item.getResultPowerForColumnGraph() >= maxValue)
                        maxValue = item.getResultPowerForColumnGraph();
                }
                //последний элемент пустой, по нему не рисуем
                for (int i = 0; i < realCount; i++) {
                    ItemForEnergyCalc item = adapter.getItem(i);
                    int position = item.getResults().size() - 1;
                    String costOfUsage;
                    // An item not yet calculated has no results and is shown as zero cost.
                    if (position < 0) {
                        costOfUsage = "0 " + currentCurrency;
                    } else {
                        costOfUsage = round(item.getResults().get(position), 2) + " " + currentCurrency;
                    }
                    // Bar i uses the same colour index as line i of the line graph, which keeps
                    // the two graphs matched.
                    ViewEnergEffGraph view = new ViewEnergEffGraph(this, item.getLumTitle(), getColor(i),
                            costOfUsage, round((maxValue), 2), round((item.getResultPowerForColumnGraph()), 2));
                    resultsBarGraph.addView(view);
                }
            }
            tetxviewEnergCalcTotalCostUsageTitle.setVisibility(View.VISIBLE);
            graphLines.setVisibility(View.VISIBLE);
            // Each real item's whole results list becomes one line, in list order.
            ArrayList<ArrayList<Float>> valuesForLines = new ArrayList<>();
            for (int i = 0; i < realCount; i++) {
                ItemForEnergyCalc item = adapter.getItem(i);
                valuesForLines.add(item.getResults());
            }
            graphLines.setArrayLines(valuesForLines);
        }
    }

    @OptionsItem(android.R.id.home)
    void onHomeClick() {
        finish();
    }

    @Override
    public void onAddItemClick() {
        onAddLuminaireFromEmptyViewClick();
    }

    @Override
    public void onDeleteItemClick() {
        // By the time this runs, the adapter has already changed the list. After the last real
        // item is deleted the list is cleared, so the flag is reset to auto-add a companion again
        // and the graphs are hidden.
        if (itemsToCalculate.size() == 0) {
            isFirstAdd = true;
            redrawCalculators();
        }
        viewEnegryCostElectricity.setCurrencyEnabled(adapter.isCurrencyEnabled());
    }

    public static float round(float d, int decimalPlace) {
        // Rounds the decimal text of the float, not its binary value, half up: 2.345f becomes
        // "2.345", then 2.35. The result is converted back to the nearest float.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    @Override
    public void onCurrencySelected(String currentCurr) {
        currentCurrency = currentCurr;
        // The adapter rebinds the visible cells with the new currency; item results are not
        // recalculated until calculateAll runs.
        adapter.setCurrency(currentCurrency);
        viewEnegryCostElectricity.changeCurrencyHints(currentCurr);
    }

    @OptionsItem(R.id.menu_action_share)
    void onShareMenuClick() {
        if (itemsToCalculate.size() != 0) {
            for (ItemForEnergyCalc item : itemsToCalculate) {

                // Sharing needs every real item calculated; one item without results aborts with a
                // toast.
                if (!(item instanceof EmptyItemEnergCalc)) {
                    if (item.getResults().size() == 0) {
                        Utils.showToast(this, getString(R.string.energEffCalcBeforeSharing));
                        return;
                    }
                }
            }
            // The PDF is built from the current inputs, list and currency. When it is ready the
            // path comes back through the listener and is sent by email; any failure while sending
            // is only printed.
            generator.generatePdfEnergCalcResults(this, getSupportFragmentManager(), devaultValues,
                    itemsToCalculate, currentCurrency, new DocumentsGenerator.OnGeneratingListener() {
                        @Override
                        @UiThread
                        public void onGeneratingComplete(String pathToFile) {
                            try {
                                DocumentsGenerator.sendEmailWithFile(ActivityEnergyEffCalculator.this, pathToFile,
                                        getString(R.string.pdfWathlisyEmailEgenrgCalcSubject));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            Utils.showToast(this, this.getString(R.string.energCalcAddLuminaires));
        }
    }


}
