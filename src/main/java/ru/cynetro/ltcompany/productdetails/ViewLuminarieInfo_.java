/*
 * Extends ViewLuminarieInfo so that the item_datasheet_lum_specs layout is inflated into the view
 * itself, and then the parent's child-view fields are filled by id lookup. Each constructor
 * registers the view with its own OnViewChangedNotifier. onFinishInflate inflates the layout once
 * and fires that notifier, which calls onViewChanged to assign every field. Creating the view in
 * code goes through build, which calls onFinishInflate itself. Until that inflation has run, every
 * child field is still null.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.cynetro.ltcompany.R;

/**
 * HasViews lets onViewChanged look up children through this view. OnViewChangedListener is what
 * the private notifier calls once inflation is done.
 */
public final class ViewLuminarieInfo_ extends ViewLuminarieInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can run more than once, once from build and again if the framework calls it.
     * This flag makes the layout inflate only once, so its children are not added twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Belongs to this instance alone. Its only listener is this view, so firing it binds this
     * view's fields and no other's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewLuminarieInfo_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view made with new is never inflated from XML, so the framework will not call
     * onFinishInflate on it. build calls it at once, so the returned view already has its children
     * and fields in place.
     */
    public static ViewLuminarieInfo build(Context context) {
        ViewLuminarieInfo_ instance = new ViewLuminarieInfo_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view.
            inflate(getContext(), R.layout.item_datasheet_lum_specs, this);
            // This must come after inflate, because onViewChanged finds children with findViewById
            // and they exist only now.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The super call runs on every call, even when inflation was skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the static current notifier for this view's own one, registers the view on it, and
        // then restores the previous notifier. If registration happened before the swap, the
        // listener would go to whatever notifier was current, such as an enclosing view's.
        // Restoring the previous notifier leaves that notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the field's type. An id missing from the inflated layout leaves
        // its field null, and a view of another type throws ClassCastException. The order of the
        // assignments has no effect.
        doc8 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc8));
        doc1 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc1));
        viewDatasheetProgrammingMethod = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetProgrammingMethod));
        viewDatasheetEmergencyPowerSupply = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetEmergencyPowerSupply));
        viewDatasheetExplosionGasTemperature = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetExplosionGasTemperature));
        viewDatasheetPFC = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetPFC));
        viewDatasheetSun = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetSun));
        // The field is named vewDatasheetGabaritsTitle, while its id is
        // viewDatasheetGabaritsTitle.
        vewDatasheetGabaritsTitle = ((ViewTitle) hasViews.findViewById(R.id.viewDatasheetGabaritsTitle));
        doc5 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc5));
        viewDatasheetFlickering = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetFlickering));
        viewDatasheetPower = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetPower));
        viewDatasheetHeight = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetHeight));
        viewDatasheetStartAmperage = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetStartAmperage));
        doc11 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc11));
        viewDatasheetExplosionGasType = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetExplosionGasType));
        viewDatasheetSocle = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetSocle));
        viewDatasheetMountingLength = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetMountingLength));
        viewDatasheetTemperatureRange = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetTemperatureRange));
        viewDatasheetWidth = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetWidth));
        viewDatasheetcolortemperature = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetcolortemperature));
        viewDatasheetKey = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetKey));
        viewDatasheetVoltage = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetVoltage));
        doc10 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc10));
        viewDatasheetBattary = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetBattary));
        viewDatasheetNumberOfLamps = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetNumberOfLamps));
        doc6 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc6));
        // The only plain ImageView bound here. Every other child is a ViewParam, ViewTitle,
        // ViewDocButton or ViewButtonsBlockDatasheet.
        imageViewDatasheetLightCurve = ((ImageView) hasViews.findViewById(R.id.imageViewDatasheetLightCurve));
        doc7 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc7));
        doc2 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc2));
        viewDatasheetLighcurveTitle = ((ViewTitle) hasViews.findViewById(R.id.viewDatasheetLighcurveTitle));
        viewProductsDetailsButtonsBlock = ((ViewButtonsBlockDatasheet) hasViews.findViewById(R.id.viewProductsDetailsButtonsBlock));
        viewDatasheetLmVt = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetLmVt));
        viewDatasheetAcDc = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetAcDc));
        viewDatasheetProtectionClass = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetProtectionClass));
        doc4 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc4));
        viewDatasheetLightFlux = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetLightFlux));
        viewDatasheetEnergyEfficiencyClass = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetEnergyEfficiencyClass));
        viewDatasheetClimaticZone = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetClimaticZone));
        viewDatasheetExplosionGasEquipment = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetExplosionGasEquipment));
        viewDatasheetFireprotection = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetFireprotection));
        viewDatasheetBallast = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetBallast));
        doc9 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc9));
        viewDatasheetLength = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetLength));
        viewDatasheetColor = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetColor));
        doc3 = ((ViewDocButton) hasViews.findViewById(R.id.datasheetDoc3));
        viewDatasheetExplosionGasZone = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetExplosionGasZone));
        viewDatasheetParamsTitle = ((ViewTitle) hasViews.findViewById(R.id.viewDatasheetParamsTitle));
        viewDatasheetCri = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetCri));
        viewDatasheetMechanicalshockprotection = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetMechanicalshockprotection));
        viewDatasheetMountingWidth = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetMountingWidth));
        viewDatasheetLampType = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetLampType));
        viewDatasheetWeight = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetWeight));
        viewDatasheetIp = ((ViewParam) hasViews.findViewById(R.id.viewDatasheetIp));
    }

}
