/*
 * Fills a luminaire's datasheet card with labelled parameter rows, dimension rows, a light-curve
 * image and up to eleven document buttons. The public bind call first gathers every parameter and
 * title row into one list ordered by numeric view tag, and hides them all. A branch chosen by the
 * product's representation type then binds only the rows that type uses. Dimensions, the light
 * curve and documents are filled in next, and the rows still visible are striped in alternating
 * colours. Because each bind starts by hiding every row, rows a later step leaves alone cannot
 * carry over from a previous product.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Utils;

@EViewGroup(R.layout.item_datasheet_lum_specs)
public class ViewLuminarieInfo extends LinearLayout {
    /**
     * Compared case-sensitively with applicationKey. On a match, the LED and non-LED branches also
     * fill the four explosion-protection rows.
     */
    public static final String LT_EX_APPLICATION_KEY = "000000004";
    /**
     * Type values that bind matches case-insensitively to pick a binder. A type matching none of
     * them gets only the key, dimensions, light curve and documents.
     */
    public static final String TYPE_EMERGENCY_LIGHTING_SYSTEM = "Emergency lighting system";
    public static final String TYPE_EX_JUNCTION_BOX = "Ex junction box";
    public static final String TYPE_LED = "LED";
    public static final String TYPE_NOT_LED = "not LED";
    public static final String TYPE_SENSOR = "Sensor";

    /**
     * Eleven document buttons, used in doc1 to doc11 order by setDocuments. That method fixes the
     * count as maxNumberOfDocs, so adding a button means updating both its list and that limit.
     */
    @ViewById(R.id.datasheetDoc1)
    ViewDocButton doc1;
    @ViewById(R.id.datasheetDoc2)
    ViewDocButton doc2;
    @ViewById(R.id.datasheetDoc3)
    ViewDocButton doc3;
    @ViewById(R.id.datasheetDoc4)
    ViewDocButton doc4;
    @ViewById(R.id.datasheetDoc5)
    ViewDocButton doc5;
    @ViewById(R.id.datasheetDoc6)
    ViewDocButton doc6;
    @ViewById(R.id.datasheetDoc7)
    ViewDocButton doc7;
    @ViewById(R.id.datasheetDoc8)
    ViewDocButton doc8;
    @ViewById(R.id.datasheetDoc9)
    ViewDocButton doc9;
    @ViewById(R.id.datasheetDoc10)
    ViewDocButton doc10;
    @ViewById(R.id.datasheetDoc11)
    ViewDocButton doc11;
    /**
     * Holds the light-curve image, which is hidden when the datasheet has no light-curve path.
     */
    @ViewById
    ImageView imageViewDatasheetLightCurve;

    /**
     * Parameter rows, each placed and hidden in the list from sortViewsByTagAndHideThem. Each row
     * is filled only by the binder for the current product type, so a row that binder skips stays
     * hidden.
     */
    @ViewById(R.id.viewDatasheetLmVt)
    ViewParam viewDatasheetLmVt;
    @ViewById(R.id.viewDatasheetPower)
    ViewParam viewDatasheetPower;
    @ViewById(R.id.viewDatasheetLightFlux)
    ViewParam viewDatasheetLightFlux;
    @ViewById(R.id.viewDatasheetColor)
    ViewParam viewDatasheetColor;
    @ViewById(R.id.viewDatasheetWeight)
    ViewParam viewDatasheetWeight;
    @ViewById(R.id.viewDatasheetNumberOfLamps)
    ViewParam viewDatasheetNumberOfLamps;
    @ViewById(R.id.viewDatasheetSocle)
    ViewParam viewDatasheetSocle;
    @ViewById(R.id.viewDatasheetLampType)
    ViewParam viewDatasheetLampType;
    @ViewById(R.id.viewDatasheetPFC)
    ViewParam viewDatasheetPFC;
    @ViewById(R.id.viewDatasheetBallast)
    ViewParam viewDatasheetBallast;
    @ViewById(R.id.viewDatasheetBattary)
    ViewParam viewDatasheetBattary;
    @ViewById(R.id.viewDatasheetCri)
    ViewParam viewDatasheetCri;
    @ViewById(R.id.viewDatasheetcolortemperature)
    ViewParam viewDatasheetcolortemperature;
    @ViewById(R.id.viewDatasheetAcDc)
    ViewParam viewDatasheetAcDc;
    @ViewById(R.id.viewDatasheetProgrammingMethod)
    ViewParam viewDatasheetProgrammingMethod;
    @ViewById(R.id.viewDatasheetVoltage)
    ViewParam viewDatasheetVoltage;
    @ViewById(R.id.viewDatasheetProtectionClass)
    ViewParam viewDatasheetProtectionClass;
    @ViewById(R.id.viewDatasheetClimaticZone)
    ViewParam viewDatasheetClimaticZone;
    @ViewById(R.id.viewDatasheetTemperatureRange)
    ViewParam viewDatasheetTemperatureRange;
    @ViewById(R.id.viewDatasheetFireprotection)
    ViewParam viewDatasheetFireprotection;
    @ViewById(R.id.viewDatasheetMechanicalshockprotection)
    ViewParam viewDatasheetMechanicalshockprotection;
    @ViewById(R.id.viewDatasheetIp)
    ViewParam viewDatasheetIp;
    @ViewById(R.id.viewDatasheetFlickering)
    ViewParam viewDatasheetFlickering;
    @ViewById(R.id.viewDatasheetSun)
    ViewParam viewDatasheetSun;
    @ViewById(R.id.viewDatasheetKey)
    ViewParam viewDatasheetKey;
    @ViewById(R.id.viewDatasheetEmergencyPowerSupply)
    ViewParam viewDatasheetEmergencyPowerSupply;
    @ViewById(R.id.viewDatasheetEnergyEfficiencyClass)
    ViewParam viewDatasheetEnergyEfficiencyClass;


    /**
     * Explosion-protection rows are filled only for LED and non-LED types, and only when
     * applicationKey equals LT_EX_APPLICATION_KEY.
     */
    @ViewById(R.id.viewDatasheetExplosionGasEquipment)
    ViewParam viewDatasheetExplosionGasEquipment;
    @ViewById(R.id.viewDatasheetExplosionGasTemperature)
    ViewParam viewDatasheetExplosionGasTemperature;
    @ViewById(R.id.viewDatasheetExplosionGasZone)
    ViewParam viewDatasheetExplosionGasZone;
    @ViewById(R.id.viewDatasheetExplosionGasType)
    ViewParam viewDatasheetExplosionGasType;
    /**
     * Dimension rows, filled by setGabaritParametrs only when the matching value is non-zero.
     */
    @ViewById(R.id.viewDatasheetLength)
    ViewParam viewDatasheetLength;
    @ViewById(R.id.viewDatasheetWidth)
    ViewParam viewDatasheetWidth;
    @ViewById(R.id.viewDatasheetHeight)
    ViewParam viewDatasheetHeight;
    @ViewById(R.id.viewDatasheetMountingLength)
    ViewParam viewDatasheetMountingLength;
    @ViewById(R.id.viewDatasheetMountingWidth)
    ViewParam viewDatasheetMountingWidth;
    @ViewById(R.id.viewDatasheetStartAmperage)
    ViewParam viewDatasheetStartAmperage;
    /**
     * Receives the tablet flag, product, fragment manager and type at the end of setDocuments.
     */
    @ViewById
    ViewButtonsBlockDatasheet viewProductsDetailsButtonsBlock;

    /**
     * Section titles are also in the sorted row list, so bind hides them first and the striping
     * step counts them as rows.
     */
    @ViewById(R.id.viewDatasheetLighcurveTitle)
    ViewTitle viewDatasheetLighcurveTitle;
    @ViewById(R.id.viewDatasheetParamsTitle)
    ViewTitle viewDatasheetParamsTitle;
    @ViewById(R.id.viewDatasheetGabaritsTitle)
    ViewTitle vewDatasheetGabaritsTitle;

    /**
     * ImageLoader singleton passed to Utils.displayImage for the light-curve image.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Only the Context constructor exists, and all content arrives through bind.
     */
    public ViewLuminarieInfo(Context context) {
        super(context);
    }

    /**
     * Order matters. Rows are hidden before anything is bound, and colorizeParamsRows runs after
     * every binder so the stripes follow the final set of visible rows. siteRepresentType must be
     * non-null because equalsIgnoreCase is called on it. applicationKey must be non-null for the
     * LED and non-LED branches. Example: type "led" matches TYPE_LED despite the case difference,
     * so bindLedLuminaire runs.
     */
    public void bind(ProductDatasheet.LuminaireDatasheet item, String imageFolder, FragmentManager fm, String siteRepresentType, String applicationKey) {
        Log.d("LT", "type " + siteRepresentType);
        // The returned list is kept so the striping step walks the same tag-sorted order.
        List<View> itemViews = sortViewsByTagAndHideThem();
        // The key and the parameters title are bound for every type, before the type branch.
        viewDatasheetKey.bind(R.string.datasheetKey, item.getKey());
        viewDatasheetParamsTitle.bind(R.string.datasheetParams);
        if (siteRepresentType.equalsIgnoreCase(TYPE_LED)) {
            bindLedLuminaire(item, applicationKey);
        } else if (siteRepresentType.equalsIgnoreCase(TYPE_NOT_LED)) {
            bindNotLedLuminaire(item, applicationKey);
        } else if (siteRepresentType.equalsIgnoreCase(TYPE_EMERGENCY_LIGHTING_SYSTEM)) {
            bindEmergencyLightingSystem(item);
        } else if (siteRepresentType.equalsIgnoreCase(TYPE_EX_JUNCTION_BOX)) {
            bindJunctionBoxLiminaire(item);
        } else if (siteRepresentType.equalsIgnoreCase(TYPE_SENSOR)) {
            bindSensorLuminaire(item);
        }
        setGabaritParametrs(item);
        setLightCurve(item, imageFolder);
        colorizeParamsRows(itemViews);
        setDocuments(item, fm, siteRepresentType);
    }

    private void setDocuments(ProductDatasheet.LuminaireDatasheet item, FragmentManager fm, String siteRepresentType) {

        // i is declared outside the first loop so the second loop can hide buttons starting right
        // after the last one shown.
        int i = 0;
        // устанавливаем документ для кнопки
        ArrayList<ViewDocButton> docViews = new ArrayList<>();
        docViews.add(doc1);
        docViews.add(doc2);
        docViews.add(doc3);
        docViews.add(doc4);
        docViews.add(doc5);
        docViews.add(doc6);
        docViews.add(doc7);
        docViews.add(doc8);
        docViews.add(doc9);
        docViews.add(doc10);
        docViews.add(doc11);
        // This must equal the number of buttons added above, since a larger value would index past
        // the end of docViews.
        int maxNumberOfDocs = 11;
        // показываем кнопки только для тех документов, которые пришли
        for (i = 0; i < item.getDocuments().size() && i < maxNumberOfDocs; i++) {
            docViews.get(i).setVisibility(VISIBLE);
            docViews.get(i).bind(item.getDocuments().get(i), item.title);
        }
        // Hides the remaining buttons so an earlier product's documents do not linger. With 3
        // documents this hides doc4 to doc11.
        for (int j = i; j < maxNumberOfDocs; j++) {
            docViews.get(j).setVisibility(GONE);
        }

        // The tablet flag is read from the context on every call.
        viewProductsDetailsButtonsBlock.setData(Utils.isItTablet(getContext()), item, fm, siteRepresentType);
    }

    /**
     * Counts only visible rows, so hidden ones do not break the alternation. Example: if list
     * positions 0, 2 and 3 are visible, they get gray, white and gray, while position 1 is skipped
     * and j does not advance.
     */
    private void colorizeParamsRows(List<View> itemViews) {
        int j = 0;
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).getVisibility() == VISIBLE) {
                itemViews.get(i).setBackgroundColor(j % 2 == 0 ? getResources().getColor(R.color.itemDatasheedBgGray) : getResources().getColor(R.color.itemDatasheedBgWhite));
                j++;
            }
        }
    }

    /**
     * With no light-curve path, only the image is hidden here. The title is not bound in that
     * case, so it keeps the hidden state set at the start of bind.
     */
    private void setLightCurve(ProductDatasheet.LuminaireDatasheet item, String imageFolder) {
        if (TextUtils.isEmpty(item.getLightcurves())) {
            imageViewDatasheetLightCurve.setVisibility(GONE);
        } else {
            // Reuses the title's left padding on all four sides, so its top, right and bottom
            // padding match its left.
            int padding = viewDatasheetLighcurveTitle.getPaddingLeft();
            viewDatasheetLighcurveTitle.setPadding(padding, padding, padding, padding);
            viewDatasheetLighcurveTitle.bind(R.string.datasheetlightcurve);
            imageViewDatasheetLightCurve.setVisibility(VISIBLE);
            Utils.displayImage(imageLoader, imageFolder, item.getLightcurves(), imageViewDatasheetLightCurve);
        }

        // On tablets the light-curve title is hidden even when the image is shown.
        if (Utils.isItTablet(getContext())) {
            viewDatasheetLighcurveTitle.setVisibility(GONE);
        }
    }

    /**
     * Binds the same rows as the non-LED binder, except that it shows light flux, the
     * energy-efficiency index, CRI, colour temperature and energy-efficiency class instead of
     * socle, lamp count and ballast. Here the PFC row uses the PFC label.
     */
    private void bindLedLuminaire(ProductDatasheet.LuminaireDatasheet item, String applicationKey) {
        viewDatasheetLampType.bind(R.string.datasheetLampType, item.getLamptype());
        viewDatasheetLightFlux.bind(R.string.datasheetLightFlux, String.valueOf(item.getLightflux()));
        viewDatasheetPower.bind(R.string.datasheetPowerCapability, String.valueOf(item.getPowerCapability()));
        viewDatasheetLmVt.bind(R.string.datasheetLmVt, String.valueOf(item.getEnergyefficiencyindex()));
        viewDatasheetCri.bind(R.string.datasheetCri, item.getCri());
        viewDatasheetcolortemperature.bind(R.string.datasheetColorCapability, item.getColorTemparature());
        viewDatasheetPFC.bind(R.string.datasheetPFC, item.getCosfi());
        // The yes/no strings from the AC/DC resources are also used for the sun and
        // emergency-power rows.
        viewDatasheetAcDc.bind(R.string.datasheetAcDc, item.isAcDc() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
        viewDatasheetProgrammingMethod.bind(R.string.datasheetProgrammingMethod, item.getProgrammingMethod());
        viewDatasheetVoltage.bind(R.string.datasheetVoltage, String.valueOf(item.getVoltage()));
        viewDatasheetProtectionClass.bind(R.string.datasheetProtectionClass, item.getProtectionClass());
        viewDatasheetClimaticZone.bind(R.string.datasheetClimaticZone, item.getClimaticZone());
        viewDatasheetTemperatureRange.bind(R.string.datasheetTemperatureRange, item.getTemparatureRange());
        viewDatasheetColor.bind(R.string.datasheetColor, item.getColor());
        viewDatasheetFireprotection.bind(R.string.datasheetFireprotection, item.getFireprotection());
        viewDatasheetFlickering.bind(R.string.datasheetFlickering, item.getFlickering());
        viewDatasheetIp.bind(R.string.datasheetIp, item.getIp());
        viewDatasheetMechanicalshockprotection.bind(R.string.datasheetMechanicalShockProtection, item.getMechanicalShockProtection());
        viewDatasheetSun.bind(R.string.datasheetSun, item.isSun() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
        // A zero weight displays as "-"; see getWeight.
        viewDatasheetWeight.bind(R.string.datasheetWeight, getWeight(item.getWeight()));
        viewDatasheetEmergencyPowerSupply.bind(R.string.datasheetEmergencyPowerSupply, item.isEmergencypowersupply() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
        viewDatasheetEnergyEfficiencyClass.bind(R.string.datasheetEnergyEddiciencyClass, item.getEnergyEfficiencyClass());
        // applicationKey must be non-null here, and the comparison is case-sensitive.
        if (applicationKey.equals(LT_EX_APPLICATION_KEY)) {
            viewDatasheetExplosionGasEquipment.bind(R.string.datasheetGasEquipment, item.getExplosionGasEquipment());
            viewDatasheetExplosionGasTemperature.bind(R.string.datasheetGasTemperature, item.getExplosionGasTemperature());
            viewDatasheetExplosionGasType.bind(R.string.datasheetGasType, item.getExplosionGasType());
            viewDatasheetExplosionGasZone.bind(R.string.datasheetGasZone, item.getExplosionGasZone());
        }
    }

    /**
     * The shared PFC row gets the cosfi label here instead of the PFC label, while showing the
     * same getCosfi value.
     */
    private void bindNotLedLuminaire(ProductDatasheet.LuminaireDatasheet item, String applicationKey) {
        viewDatasheetLampType.bind(R.string.datasheetLampType, item.getLamptype());
        viewDatasheetSocle.bind(R.string.datasheetSocle, item.getSocle());
        viewDatasheetNumberOfLamps.bind(R.string.datasheetNumberOfLamps, String.valueOf(item.getNumberoflamps()));
        viewDatasheetPower.bind(R.string.datasheetPowerCapability, String.valueOf(item.getPowerCapability()));
        viewDatasheetBallast.bind(R.string.datasheetBallast, item.getBallasttype());
        viewDatasheetPFC.bind(R.string.datasheetCosfi, item.getCosfi());
        viewDatasheetAcDc.bind(R.string.datasheetAcDc, item.isAcDc() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
        viewDatasheetProgrammingMethod.bind(R.string.datasheetProgrammingMethod, item.getProgrammingMethod());
        viewDatasheetVoltage.bind(R.string.datasheetVoltage, String.valueOf(item.getVoltage()));
        viewDatasheetProtectionClass.bind(R.string.datasheetProtectionClass, item.getProtectionClass());
        viewDatasheetClimaticZone.bind(R.string.datasheetClimaticZone, item.getClimaticZone());
        viewDatasheetTemperatureRange.bind(R.string.datasheetTemperatureRange, item.getTemparatureRange());
        viewDatasheetColor.bind(R.string.datasheetColor, item.getColor());
        viewDatasheetFireprotection.bind(R.string.datasheetFireprotection, item.getFireprotection());
        viewDatasheetFlickering.bind(R.string.datasheetFlickering, item.getFlickering());
        viewDatasheetIp.bind(R.string.datasheetIp, item.getIp());
        viewDatasheetMechanicalshockprotection.bind(R.string.datasheetMechanicalShockProtection, item.getMechanicalShockProtection());
        viewDatasheetSun.bind(R.string.datasheetSun, item.isSun() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
        viewDatasheetWeight.bind(R.string.datasheetWeight, getWeight(item.getWeight()));
        viewDatasheetEmergencyPowerSupply.bind(R.string.datasheetEmergencyPowerSupply, item.isEmergencypowersupply() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
        if (applicationKey.equals(LT_EX_APPLICATION_KEY)) {
            viewDatasheetExplosionGasEquipment.bind(R.string.datasheetGasEquipment, item.getExplosionGasEquipment());
            viewDatasheetExplosionGasTemperature.bind(R.string.datasheetGasTemperature, item.getExplosionGasTemperature());
            viewDatasheetExplosionGasType.bind(R.string.datasheetGasType, item.getExplosionGasType());
            viewDatasheetExplosionGasZone.bind(R.string.datasheetGasZone, item.getExplosionGasZone());
        }
    }

    /**
     * Shows battery and colour temperature, but no PFC, programming-method, flicker or explosion
     * rows, whatever applicationKey is.
     */
    private void bindEmergencyLightingSystem(ProductDatasheet.LuminaireDatasheet item) {
        viewDatasheetLampType.bind(R.string.datasheetLampType, item.getLamptype());
        viewDatasheetPower.bind(R.string.datasheetPowerCapability, String.valueOf(item.getPowerCapability()));
        viewDatasheetVoltage.bind(R.string.datasheetVoltage, String.valueOf(item.getVoltage()));
        viewDatasheetBattary.bind(R.string.datasheetBattary, item.getBatterynicd());
        viewDatasheetWeight.bind(R.string.datasheetWeight, getWeight(item.getWeight()));
        viewDatasheetProtectionClass.bind(R.string.datasheetProtectionClass, item.getProtectionClass());
        viewDatasheetClimaticZone.bind(R.string.datasheetClimaticZone, item.getClimaticZone());
        viewDatasheetTemperatureRange.bind(R.string.datasheetTemperatureRange, item.getTemparatureRange());
        viewDatasheetColor.bind(R.string.datasheetColor, item.getColor());
        viewDatasheetFireprotection.bind(R.string.datasheetFireprotection, item.getFireprotection());
        viewDatasheetcolortemperature.bind(R.string.datasheetColorCapability, item.getColorTemparature());
        viewDatasheetIp.bind(R.string.datasheetIp, item.getIp());
        viewDatasheetMechanicalshockprotection.bind(R.string.datasheetMechanicalShockProtection, item.getMechanicalShockProtection());
        viewDatasheetSun.bind(R.string.datasheetSun, item.isSun() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
        viewDatasheetAcDc.bind(R.string.datasheetAcDc, item.isAcDc() ? getContext().getString(R.string.datasheetAcDcYes) : getContext().getString(R.string.viewDatasheetAcDcNo));
    }

    /**
     * A junction box gets six mechanical and environmental rows and no lamp or electrical rows.
     */
    private void bindJunctionBoxLiminaire(ProductDatasheet.LuminaireDatasheet item) {
        viewDatasheetWeight.bind(R.string.datasheetWeight, getWeight(item.getWeight()));
        viewDatasheetProtectionClass.bind(R.string.datasheetProtectionClass, item.getProtectionClass());
        viewDatasheetTemperatureRange.bind(R.string.datasheetTemperatureRange, item.getTemparatureRange());
        viewDatasheetClimaticZone.bind(R.string.datasheetClimaticZone, item.getClimaticZone());
        viewDatasheetIp.bind(R.string.datasheetIp, item.getIp());
        viewDatasheetMechanicalshockprotection.bind(R.string.datasheetMechanicalShockProtection, item.getMechanicalShockProtection());
    }

    /**
     * A sensor shows only the IP row, besides the key and the dimensions bound elsewhere.
     */
    private void bindSensorLuminaire(ProductDatasheet.LuminaireDatasheet item) {
        viewDatasheetIp.bind(R.string.datasheetIp, item.getIp());
    }

    /**
     * Collects every parameter and title row, orders them by numeric tag and hides them, so bind
     * always starts from an empty card.
     */
    @NonNull
    private List<View> sortViewsByTagAndHideThem() {
        List<View> itemViews = new ArrayList<>();
        itemViews.add(viewDatasheetKey);
        itemViews.add(viewDatasheetPower);
        itemViews.add(viewDatasheetNumberOfLamps);
        itemViews.add(viewDatasheetLampType);
        itemViews.add(viewDatasheetSocle);
        itemViews.add(viewDatasheetWeight);
        itemViews.add(viewDatasheetLightFlux);
        itemViews.add(viewDatasheetLmVt);
        itemViews.add(viewDatasheetPFC);
        itemViews.add(viewDatasheetBallast);
        itemViews.add(viewDatasheetBattary);
        itemViews.add(viewDatasheetLength);
        itemViews.add(viewDatasheetWidth);
        itemViews.add(viewDatasheetHeight);
        itemViews.add(viewDatasheetMountingLength);
        itemViews.add(viewDatasheetMountingWidth);
        itemViews.add(viewDatasheetLighcurveTitle);
        itemViews.add(vewDatasheetGabaritsTitle);
        itemViews.add(viewDatasheetParamsTitle);
        itemViews.add(viewDatasheetCri);
        itemViews.add(viewDatasheetcolortemperature);
        itemViews.add(viewDatasheetAcDc);
        itemViews.add(viewDatasheetProgrammingMethod);
        itemViews.add(viewDatasheetVoltage);
        itemViews.add(viewDatasheetProtectionClass);
        itemViews.add(viewDatasheetClimaticZone);
        itemViews.add(viewDatasheetTemperatureRange);
        itemViews.add(viewDatasheetColor);
        itemViews.add(viewDatasheetFlickering);
        itemViews.add(viewDatasheetFireprotection);
        itemViews.add(viewDatasheetIp);
        itemViews.add(viewDatasheetMechanicalshockprotection);
        itemViews.add(viewDatasheetSun);
        itemViews.add(viewDatasheetEnergyEfficiencyClass);
        itemViews.add(viewDatasheetStartAmperage);
        itemViews.add(viewDatasheetEmergencyPowerSupply);
        itemViews.add(viewDatasheetExplosionGasZone);
        itemViews.add(viewDatasheetExplosionGasType);
        itemViews.add(viewDatasheetExplosionGasEquipment);
        itemViews.add(viewDatasheetExplosionGasTemperature);
        // Each tag must be a String holding an integer, or the cast or Integer.valueOf throws. A
        // missing tag counts as 0 when it is the first argument and as 1 when it is the second.
        // Example: tags "5" and "3" give a=5 and b=3, which returns 1, so the row tagged "3" sorts
        // first.
        Collections.sort(itemViews, new Comparator<View>() {
            @Override
            public int compare(View view1, View view2) {
                int a = 0;
                int b = 1;
                if (view1.getTag() != null) {
                    a = Integer.valueOf((String) view1.getTag());
                }
                if (view2.getTag() != null) {
                    b = Integer.valueOf((String) view2.getTag());
                }
                return a > b ? 1 : a < b ? -1 : 0;
            }
        });
        // Hides every row, so any row that no later step binds stays hidden.
        for (View view : itemViews) {
            if (view.getVisibility() != GONE) {
                view.setVisibility(GONE);
            }
        }
        return itemViews;
    }

    /**
     * The dimensions title is bound for every product, even when all dimensions are zero.
     */
    private void setGabaritParametrs(ProductDatasheet.LuminaireDatasheet item) {
        vewDatasheetGabaritsTitle.bind(R.string.datasheetGabarits);
        // A zero value means no data and leaves the row hidden. Round luminaires get the diameter
        // label for the same length value.
        if (item.getLength() != 0) {
            int title;
            if (item.isLuminaireRoundFlag()) {
                title = R.string.datasheetDiametr;
            } else {
                title = R.string.datasheetLength;
            }
            viewDatasheetLength.bindDimension(title, String.valueOf(item.getLength()));
        }

        if (item.getWidth() != 0) {
            viewDatasheetWidth.bindDimension(R.string.datasheetWidth, String.valueOf(item.getWidth()));
        }

        if (item.getHeight() != 0) {
            viewDatasheetHeight.bindDimension(R.string.datasheetHeight, String.valueOf(item.getHeight()));
        }
        // Mounting height is shown in the mounting-length row. It gets the mounting-diameter label
        // when the mounting is round and the mounting-length label otherwise.
        if (item.getMountingHeight() != 0) {
            int title;
            if (item.isMountingRoundFlag()) {
                title = R.string.datasheetMountingDiametr;
            } else {
                title = R.string.datasheetMountingLength;
            }
            viewDatasheetMountingLength.bindDimension(title, String.valueOf(item.getMountingHeight()));
        }
        if (item.getMountingWidth() != 0) {
            viewDatasheetMountingWidth.bindDimension(R.string.datasheetMountingWidth, String.valueOf(item.getMountingWidth()));
        }
    }

    /**
     * Zero means no weight and shows "-". Any other value uses the float's default string, so 1.5f
     * gives "1.5" and 2f gives "2.0".
     */
    private String getWeight(float weight) {
        return weight == 0 ? "-" : String.valueOf(weight);
    }


}
