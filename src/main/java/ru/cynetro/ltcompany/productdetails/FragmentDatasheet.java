/*
 * Shows the datasheet for one product family: a header with a dimensions image and a
 * technical-drawing image, above an expandable list with one group per luminaire. On each resume
 * the fragment starts or reuses loader 0. The loader reads the family row, then runs one large
 * joined query for the family's luminaires in the current language. For each luminaire it also
 * runs document queries and a watch-list count, all on a background thread. onLoadFinished fills
 * the header images, hands the luminaires to AdapterDatasheet, and, once per saved fragment state,
 * scrolls to and expands a requested luminaire. The loader keeps its last result and delivers it
 * again when restarted.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.ParentProductFragment;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.Certificate;
import ru.cynetro.ltcompany.database.parser.Energylabel;
import ru.cynetro.ltcompany.database.parser.Luminaire;
import ru.cynetro.ltcompany.database.parser.Passport;
import ru.cynetro.ltcompany.database.parser.SmallFamily;
import ru.cynetro.ltcompany.database.parser.WatchList;

@EFragment
public class FragmentDatasheet extends ParentProductFragment implements
        LoaderManager.LoaderCallbacks<ProductDatasheet> {
    /**
     * Family key bound as the "?" parameter in both the family lookup and the luminaire query. It
     * is copied into the loader only when the loader is first created, so a later change here does
     * not reach a loader that already exists.
     */
    @FragmentArg
    String smallFamilyKey;
    /**
     * Optional luminaire to jump to after the first load. It is set to null after one attempt,
     * whether or not the luminaire was found.
     */
    @FragmentArg
    String lumKey;

    /**
     * Saved with the instance state so that, after the fragment is recreated or the loader
     * delivers again, the list does not jump back to the requested luminaire.
     */
    @InstanceState
    boolean isWasMoveTodatasheet = false;

    ExpandableListView listView;

    /**
     * Both header images are found in the inflated header, not in the fragment layout, so they are
     * only valid after init has run.
     */
    ImageView imageViewDatasheetDimensions;
    ImageView imageViewDatsheetTechnicaldrawing;


    /**
     * Holds the luminaire groups. It is replaced wholesale through swapData on each delivery or
     * reset.
     */
    AdapterDatasheet adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_datasheet;
    }

    @Override
    public void initList(final GridView gridview) {

    }

    /**
     * Inflates the header and attaches it before setAdapter, because older ListView versions
     * reject headers added after an adapter is set. Passing false makes the header non-selectable,
     * so taps on it are not treated as list clicks.
     */
    @AfterViews
    void init() {
        // getView() is non-null here because the generated code calls this method only after the
        // fragment view has been created.
        listView = (ExpandableListView) getView().findViewById(android.R.id.list);
        View viewHeader = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_datasheet, null);

        imageViewDatasheetDimensions = (ImageView) viewHeader.findViewById(R.id.imageViewDatasheetDimensions);
        imageViewDatsheetTechnicaldrawing = (ImageView) viewHeader.findViewById(R.id.imageViewDatsheetTechnicaldrawing);

        listView.addHeaderView(viewHeader, null, false);
        adapter = new AdapterDatasheet(getActivity(), getFragmentManager());
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If loader 0 already exists, initLoader reuses it and, when it has data, calls
        // onLoadFinished again without reloading. So onLoadFinished can run several times for one
        // loaded result.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Loader<ProductDatasheet> onCreateLoader(int id, Bundle args) {
        // Runs only when loader 0 does not exist yet, so the progress state is shown for the first
        // load, not on every resume. It is paired with setDataView in onLoadFinished and
        // onLoaderReset.
        setProgressView();
        return new ProductDatasheetLoader(getActivity(),
                smallFamilyKey);


    }

    @Override
    public void onLoadFinished(Loader<ProductDatasheet> loader, ProductDatasheet data) {

        // TextUtils.isEmpty is true for both null and "". A missing URL, for example when the
        // family row was not found, collapses the image with GONE so that the header reserves no
        // space for it.
        if (!TextUtils.isEmpty(data.getDimensionsUrl()))
            Utils.displayImage(getActivity(), data.getDimensionsUrl(), imageViewDatasheetDimensions);
        else
            imageViewDatasheetDimensions.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(data.getTechnicaldrawingUrl()))
            Utils.displayImage(getActivity(), data.getTechnicaldrawingUrl(), imageViewDatsheetTechnicaldrawing);
        else
            imageViewDatsheetTechnicaldrawing.setVisibility(View.GONE);

        // The adapter receives the luminaires together with the family's site type and application
        // key. All three come from the same loaded result, so they stay consistent.
        setDataView();
        adapter.swapData(data.getLuminaires(), data.getSiteRepresentType(), data.getApplicationKey());

        // Tried only once: the flag blocks later deliveries, and lumKey is cleared. Example:
        // lumKey "A" belongs to the third group, so groupPosition is 2; group 2 is selected and
        // expanded, and any later redelivery leaves the list where the user put it.
        if (!TextUtils.isEmpty(lumKey) && !isWasMoveTodatasheet) {
            isWasMoveTodatasheet = true;
            int groupPosition = adapter.getPositionOfLuminaire(lumKey);
            lumKey = null;
            // getPositionOfLuminaire returns -1 when no group has that key. In that case the list
            // stays at the top, but the request is still used up.
            if (groupPosition != -1) {
                listView.setSelectedGroup(groupPosition);
                listView.expandGroup(groupPosition);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ProductDatasheet> loader) {
        // Swaps in an empty list and null type and key so that the adapter stops referring to the
        // luminaires of the result being discarded.
        setDataView();
        adapter.swapData(new ArrayList<ProductDatasheet.LuminaireDatasheet>(), null, null);
    }

    /**
     * Static nested class, so the background work holds no reference to the fragment. It uses only
     * the key it was given and its own context. The fields of the result are filled by
     * loadInBackground; the caching and release logic below follows the standard AsyncTaskLoader
     * pattern.
     */
    public static final class ProductDatasheetLoader extends
            AsyncTaskLoader<ProductDatasheet> {
        /**
         * Bound as a string query argument; String.valueOf turns a null key into the text "null".
         */
        private String smallFamilyKey;

        public ProductDatasheetLoader(Context context, String smallFamilyKey) {
            super(context);
            this.smallFamilyKey = smallFamilyKey;
        }

        /**
         * Last delivered result. It is assigned only in deliverResult on the main thread and read
         * by onStartLoading to hand data back without querying again.
         */
        private ProductDatasheet productDatasheet;

        /**
         * This is where the bulk of our work is done. This function is called in
         * a background thread and should generate a new set of data to be
         * published by the loader.
         */
        @Override
        public ProductDatasheet loadInBackground() {
            // A fresh local result for each load, separate from the cached field above. It becomes
            // visible only when the framework passes it to deliverResult.
            ProductDatasheet productDatasheet = new ProductDatasheet();
            // Looks up the family in the current language. If no row matches, the URLs, site type
            // and application key keep whatever defaults ProductDatasheet has, and the fragment
            // then hides both images.
            List<SmallFamily> smallFamilySelected =
                    SmallFamily.find(SmallFamily.class, "KEY = ?" + " AND LANG = " + MyApplication.LANG,
                            new String[]{String.valueOf(smallFamilyKey)});
            if (smallFamilySelected.size() != 0) {
                // Only the first match is used when several family rows share the key and
                // language.
                productDatasheet.setDimensionsUrl(smallFamilySelected.get(0).getDimensionsParsed());
                productDatasheet.setTechnicaldrawingUrl(smallFamilySelected.get(0).getTechnicaldrawingParsed());
                productDatasheet.setSiteRepresentType(smallFamilySelected.get(0).getSite_represent_type());
                productDatasheet.setApplicationKey(smallFamilySelected.get(0).getApplication_id());
            }

            // Selects the luminaires of the family in the current language. LEFT JOIN keeps a
            // luminaire even when a lookup id has no row in that language, and the title column is
            // then NULL. PASSPORT and CERTIFICATE can each match several rows per luminaire, so
            // GROUP BY LUMINAIRE.KEY collapses them to one row per luminaire. For example, two
            // certificates would otherwise give two rows. The full document lists are fetched
            // separately below. ORDER BY title fixes the group order the adapter receives.
            Cursor c = Luminaire
                    .getRawData("SELECT "
                            + "LUMINAIRE.KEY as lumkey, "
                            + "LUMINAIRE.TITLE as lumtitle, "
                            + "LUMINAIRE.USAGECOEFFICIENT_PARSED as usage_coeff, "
                            + "LUMINAIRE.LUMINOUSFLUX as lunflux, "
                            + "LUMINAIRE.WATTAGE as lumwattage, "
                            + "LUMINAIRE.WEIGHT as lumweight, "
                            + "LUMINAIRE.LUMINAIREPRICERUB as priceRub, "
                            + "LUMINAIRE.LUMINAIREPRICEEUR as priceEur, "
                            + "LUMINAIRE.ENERGYEFFICIENCYINDEX as energyefficiencyindex, "
                            + "LUMINAIRE.NUMBEROFLAMPS as numberoflamps, "
                            + "LUMINAIRE.SOCLE_PARSED as socle, "
                            + "LUMINAIRE.BATTERYNICD_PARSED as batterynicd, "
                            + "LUMINAIRE.AC_DC as acdc, "
                            + "LUMINAIRE.VOLTAGE as voltage, "
                            + "LUMINAIRE.SUN as sun, "
                            + "LUMINAIRE.EMERGENCYPOWERSUPPLY as emergencypowersupply, "
                            + "LUMINAIRE.WIDTH as width, "
                            + "LUMINAIRE.HEIGHT as height, "
                            + "LUMINAIRE.LENGTH as length, "
                            + "LUMINAIRE.MOUNTINGHEIGHT as mounting_height, "
                            + "LUMINAIRE.MOUNTINGWIDTH as mounting_width, "
                            + "LUMINAIRE.MOUNTINGROUNDFLAG as mounting_round_flag, "
                            + "LUMINAIRE.LUMINAIREROUNDFLAG as luminaire_round_flag, "
                            + "COLOR_TEMPERATURE.TITLE as colortemperaturetitle, "
                            + "LUMINAIRE.LIGHTCURVES_PNG as lumlaightcurves,  "

                            + "PASSPORT.FILEPATH as passportfilepath,  "

                            + "CERTIFICATE.FILEPATH as certificatefilepath,  "
                            + "CERTIFICATE.TITLE as certificatetitle, "
                            + "COSFI.TITLE as cosfititle, "
                            + "LAMPTYPE.TITLE as lamptypetitle, "
                            + "CRI.TITLE as crititle, "
                            + "EXPLOSION_GAS_EQUIPMENT.TITLE as explosiongasequipmenttitle, "
                            + "EXPLOSION_GAS_TEMPERATURE.TITLE as explosiontemperaturetitle, "
                            + "EXPLOSION_GAS_TYPE.TITLE as explosiongastypetitle, "
                            + "EXPLOSION_GAS_ZONE.TITLE as explosiongaszonetitle, "
                            + "ENERGY_EFFICIENCY_CLASS.TITLE as energyefficiencyclasstitle, "
                            + "MECHANICAL_SHOCK_PROTECTION.TITLE as mechanicalshockprotectiontitle, "
                            + "IP.TITLE as iptitle, "
                            + "FLICKERING.TITLE as flickeringtitle, "
                            + "FIREPROTECTION.TITLE as fireprotectiontitle, "
                            + "COLOR.TITLE as colortitle, "
                            + "TEMPERATURE_RANGE.TITLE as temparaturerangetitle, "
                            + "CLIMATIC_ZONE.TITLE as climaticzonetitle, "
                            + "PROGRAMMINGMETHOD.TITLE as programmingmethodtitle, "
                            + "PROTECTIONCLASS.TITLE as protectionclasstitle, "
                            + "BALLAST_TYPE.TITLE as ballasttype "
                            + " FROM LUMINAIRE "
                            + "  LEFT JOIN PASSPORT ON PASSPORT.LUMINAIRE_KEY = LUMINAIRE.KEY  AND PASSPORT.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN CERTIFICATE ON CERTIFICATE.LUMINAIRE_KEY = LUMINAIRE.KEY  AND CERTIFICATE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN COLOR_TEMPERATURE ON COLOR_TEMPERATURE.KEY = LUMINAIRE.COLORTEMPERATUREID  AND COLOR_TEMPERATURE.LANG = "+MyApplication.LANG+" "

                            + "LEFT JOIN COSFI ON COSFI.KEY = LUMINAIRE.COSFIID  AND COSFI.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN LAMPTYPE ON LAMPTYPE.KEY = LUMINAIRE.LAMPTYPEID  AND LAMPTYPE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN BALLAST_TYPE ON BALLAST_TYPE.KEY = LUMINAIRE.BALLASTTYPEID  AND BALLAST_TYPE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN CRI ON CRI.KEY = LUMINAIRE.CRIID  AND CRI.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN EXPLOSION_GAS_EQUIPMENT ON EXPLOSION_GAS_EQUIPMENT.KEY = LUMINAIRE.EXPLOSION_GAS_EQUIPMENT_ID  AND EXPLOSION_GAS_EQUIPMENT.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN EXPLOSION_GAS_TEMPERATURE ON EXPLOSION_GAS_TEMPERATURE.KEY = LUMINAIRE.EXPLOSION_GAS_TEMPERATURE_ID  AND EXPLOSION_GAS_TEMPERATURE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN EXPLOSION_GAS_TYPE ON EXPLOSION_GAS_TYPE.KEY = LUMINAIRE.EXPLOSION_GAS_TYPE_ID  AND EXPLOSION_GAS_TYPE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN EXPLOSION_GAS_ZONE ON EXPLOSION_GAS_ZONE.KEY = LUMINAIRE.EXPLOSION_GAS_ZONE_ID  AND EXPLOSION_GAS_ZONE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN ENERGY_EFFICIENCY_CLASS ON ENERGY_EFFICIENCY_CLASS.KEY = LUMINAIRE.ENERGY_EFFICIENCY_CLASS_ID  AND ENERGY_EFFICIENCY_CLASS.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN IP ON IP.KEY = LUMINAIRE.IPID  AND IP.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN MECHANICAL_SHOCK_PROTECTION ON MECHANICAL_SHOCK_PROTECTION.KEY = LUMINAIRE.MECHANICALSHOCKPROTECTIONID  AND MECHANICAL_SHOCK_PROTECTION.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN FLICKERING ON FLICKERING.KEY = LUMINAIRE.FLICKERINGID  AND FLICKERING.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN FIREPROTECTION ON FIREPROTECTION.KEY = LUMINAIRE.FIREPROTECTIONID  AND FIREPROTECTION.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN COLOR ON COLOR.KEY = LUMINAIRE.COLORID  AND COLOR.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN TEMPERATURE_RANGE ON TEMPERATURE_RANGE.KEY = LUMINAIRE.TEMPERATURERANGEID  AND TEMPERATURE_RANGE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN CLIMATIC_ZONE ON CLIMATIC_ZONE.KEY = LUMINAIRE.CLIMATICZONEID  AND CLIMATIC_ZONE.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN PROGRAMMINGMETHOD ON PROGRAMMINGMETHOD.KEY = LUMINAIRE.PROGRAMMINGMETHOD_ID  AND PROGRAMMINGMETHOD.LANG = "+MyApplication.LANG+" "
                            + "LEFT JOIN PROTECTIONCLASS ON PROTECTIONCLASS.KEY = LUMINAIRE.PROTECTIONCLASSID  AND PROTECTIONCLASS.LANG = "+MyApplication.LANG+" "
                            + "WHERE LUMINAIRE.SMALLFAMILYID = ?  AND LUMINAIRE.LANG = "+MyApplication.LANG+"  GROUP BY LUMINAIRE.KEY  ORDER BY LUMINAIRE.TITLE ",
                            new String[]{String.valueOf(smallFamilyKey)});

            // The finally block closes the main cursor on any outcome. An exception ends the loop,
            // but the luminaires added so far are still returned.
            try {
                while (c.moveToNext()) {
                    // Each row becomes one list group. Columns are looked up by the aliases given
                    // in the SELECT, so renaming an alias there means changing it here too.
                    ProductDatasheet.LuminaireDatasheet lum = new ProductDatasheet.LuminaireDatasheet();
                    lum.setTitle(c.getString(c
                            .getColumnIndex("lumtitle")));
                    lum.setColorTemparature(c.getString(c
                            .getColumnIndex("colortemperaturetitle")));
                    lum.setLightflux(c.getFloat(c
                            .getColumnIndex("lunflux")));
                    lum.setPowerCapability(c.getFloat(c
                            .getColumnIndex("lumwattage")));
                    lum.setWeight(c.getFloat(c
                            .getColumnIndex("lumweight")));
                    lum.setLightcurves(c.getString(c
                            .getColumnIndex("lumlaightcurves")));
                    lum.setKey(c.getString(c
                            .getColumnIndex("lumkey")));

                    lum.setUsageCoefficient(c.getString(c
                            .getColumnIndex("usage_coeff")));
                    lum.setPriceRu(c.getFloat(c
                            .getColumnIndex("priceRub")));
                    lum.setPriceEur(c.getFloat(c
                            .getColumnIndex("priceEur")));
                    lum.setEnergyefficiencyindex(c.getFloat(c
                            .getColumnIndex("energyefficiencyindex")));
                    lum.setCosfi(c.getString(c
                            .getColumnIndex("cosfititle")));

                    lum.setNumberoflamps(c.getInt(c
                            .getColumnIndex("numberoflamps")));
                    lum.setLamptype(c.getString(c
                            .getColumnIndex("lamptypetitle")));
                    lum.setBallasttype(c.getString(c.getColumnIndex("ballasttype")));
                    lum.setSocle(c.getString(
                            c
                                    .getColumnIndex("socle")));
                    lum.setBatterynicd(c.getString(c
                            .getColumnIndex("batterynicd")));
                    lum.setCri(c.getString(
                            c.getColumnIndex("crititle")));
                    // This flag and the other integer flags become true only when the stored value
                    // is exactly 1. Any other value, for example 0 or 2, gives false.
                    lum.setAcDc(c.getInt(c
                            .getColumnIndex("acdc")) == 1 ? true : false);
                    lum.setProgrammingMethod(c.getString(c
                            .getColumnIndex("programmingmethodtitle")));

                    lum.setVoltage(c.getInt(c
                            .getColumnIndex("voltage")));
                    lum.setProtectionClass(c.getString(c
                            .getColumnIndex("protectionclasstitle")));
                    lum.setClimaticZone(c.getString(c
                            .getColumnIndex("climaticzonetitle")));
                    lum.setTemparatureRange(c.getString(c
                            .getColumnIndex("temparaturerangetitle")));
                    lum.setColor(c.getString(c
                            .getColumnIndex("colortitle")));
                    lum.setFireprotection(c.getString(c
                            .getColumnIndex("fireprotectiontitle")));
                    lum.setFlickering(c
                            .getString(c
                                    .getColumnIndex("flickeringtitle")));
                    lum.setIp(c.getString(c
                            .getColumnIndex("iptitle")));
                    lum.setMechanicalShockProtection(c.getString(c
                            .getColumnIndex("mechanicalshockprotectiontitle")));
                    lum.setSun(c.getInt(c
                            .getColumnIndex("sun")) == 1 ? true : false);
                    lum.setEmergencypowersupply(c.getInt(c
                            .getColumnIndex("emergencypowersupply")) == 1 ? true : false);
                    lum.setEnergyEfficiencyClass(c
                            .getString(c
                                    .getColumnIndex("energyefficiencyclasstitle")));

                    lum.setExplosionGasEquipment(c.getString(c
                            .getColumnIndex("explosiongasequipmenttitle")));
                    lum.setExplosionGasTemperature(c.getString(c
                            .getColumnIndex("explosiontemperaturetitle")));
                    lum.setExplosionGasType(c.getString(c
                            .getColumnIndex("explosiongastypetitle")));
                    lum.setExplosionGasZone(c.getString(c
                            .getColumnIndex("explosiongaszonetitle")));

                    // One extra count query per luminaire. A count of 0 means not in the watch
                    // list; any positive count means it is in the list.
                    lum.setInWatchlist(WatchList.count(WatchList.class, "LUMKEY = ?",
                            new String[]{String.valueOf(lum.getKey())}) == 0 ? false : true);

                    lum.setWidth(c.getFloat(c.getColumnIndex("width")));
                    lum.setHeight(c.getFloat(c.getColumnIndex("height")));
                    lum.setLength(c.getFloat(c.getColumnIndex("length")));

                    lum.setMountingHeight(c.getFloat(c.getColumnIndex("mounting_height")));
                    lum.setMountingWidth(c.getFloat(c.getColumnIndex("mounting_width")));

                    lum.setMountingRoundFlag(c.getInt(c.getColumnIndex("mounting_round_flag")) == 1);
                    lum.setLuminaireRoundFlag(c.getInt(c.getColumnIndex("luminaire_round_flag")) == 1);

                    // Reads every passport row for this luminaire in the current language, because
                    // the grouped join above keeps at most one. Documents are appended in a fixed
                    // order: passports, then certificates, then energy labels.
                    Cursor passportCursor = Passport
                            .getRawData(
                                    "SELECT * FROM PASSPORT WHERE LUMINAIRE_KEY = ? AND LANG = "+MyApplication.LANG+"",
                                    new String[]{String.valueOf(c.getString(c.getColumnIndex("lumkey")))});
                    try {
                        while (passportCursor.moveToNext()) {
                            ProductOverview.Document doc = new ProductOverview.Document();
                            doc.filepath = passportCursor.getString(passportCursor.getColumnIndex("FILEPATH"));
                            // The title comes from a string resource through the loader's own
                            // context, so every passport shows the same localized title whatever
                            // its file.
                            doc.filetitle = getContext().getString(R.string.productOverivewDocsPassportTitle);
                            lum.addDocument(doc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closed per luminaire inside the loop, so at most the main cursor and one
                        // document cursor are open at a time.
                        passportCursor.close();
                    }

                    // Same pattern as passports: every certificate row, titled with one shared
                    // resource string.
                    Cursor certificateCursor = Certificate
                            .getRawData(
                                    "SELECT * FROM CERTIFICATE WHERE LUMINAIRE_KEY = ? AND LANG = "+MyApplication.LANG+"",
                                    new String[]{String.valueOf(c.getString(c.getColumnIndex("lumkey")))});
                    try {
                        while (certificateCursor.moveToNext()) {
                            ProductOverview.Document doc = new ProductOverview.Document();
                            doc.filetitle = getContext().getString(R.string.productOverivewDocsCertificatetTitle);
                            doc.filepath = certificateCursor.getString(certificateCursor.getColumnIndex("FILEPATH"));
                            lum.addDocument(doc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        certificateCursor.close();
                    }

                    // Energy labels have no join in the main query, so this query is their only
                    // source.
                    Cursor energyLabelCursor = Energylabel
                            .getRawData(
                                    "SELECT * FROM ENERGYLABEL WHERE LUMINAIRE_KEY = ? AND LANG = "+MyApplication.LANG+"",
                                    new String[]{String.valueOf(c.getString(c.getColumnIndex("lumkey")))});
                    try {
                        while (energyLabelCursor.moveToNext()) {
                            ProductOverview.Document doc = new ProductOverview.Document();
                            doc.filepath = energyLabelCursor.getString(energyLabelCursor.getColumnIndex("FILEPATH"));
                            doc.filetitle = getContext().getString(R.string.productOverivewDocsEnergyLabelTitle);
                            lum.addDocument(doc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        energyLabelCursor.close();
                    }

                    // Added only after all three document queries, so the adapter sees each
                    // luminaire complete. A luminaire whose field reads threw earlier is not
                    // added.
                    productDatasheet.getLuminaires().add(lum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                c.close();
            }

            // Never null. On an empty family or an early failure it holds an empty or partial
            // luminaire list.
            return productDatasheet;
        }

        /**
         * Called when there is new data to deliver to the client. The super
         * class will take care of delivering it; the implementation here just
         * adds a little more logic.
         */
        @Override
        public void deliverResult(ProductDatasheet apps) {
            // A result arriving after reset is dropped instead of being cached, so a reset loader
            // does not bring back stale data.
            if (isReset()) {
                // An async query came in while the loader is reset. We
                // don't need the result.
                if (apps != null) {
                    onReleaseResources(apps);
                }
                return;
            }
            // The new result is cached before it is delivered, so a restart during delivery finds
            // the newest data. The old result is released only afterwards.
            ProductDatasheet oldApps = productDatasheet;
            productDatasheet = apps;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(apps);
            }

            // At this point we can release the resources associated with
            // 'oldApps' if needed; now that the new result is delivered we
            // know that it is no longer in use.
            if (oldApps != null) {
                onReleaseResources(oldApps);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            // Cached data is handed over first for a fast display. A reload is still forced below
            // if content changed.
            if (productDatasheet != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(productDatasheet);
            }

            // takeContentChanged also clears the changed flag, so one change leads to one reload.
            // With no cached result, for example on first start, a load always begins.
            if (takeContentChanged() || productDatasheet == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(ProductDatasheet apps) {
            // The canceled result was never cached, so only that object is released; the cached
            // result is left alone.
            super.onCanceled(apps);

            // At this point we can release the resources associated with 'apps'
            // if needed.
            onReleaseResources(apps);
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            // Stopping first cancels any running load, so its result arrives while reset and is
            // dropped by deliverResult.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'apps'
            // if needed.
            if (productDatasheet != null) {
                onReleaseResources(productDatasheet);
                // Clearing the cache makes the next onStartLoading run a fresh query instead of
                // delivering old data.
                productDatasheet = null;
            }
        }

        // Hook for releasing resources held by a loaded result.
        protected void onReleaseResources(ProductDatasheet apps) {
            // A ProductDatasheet holds nothing that needs releasing.
        }
    }
}
