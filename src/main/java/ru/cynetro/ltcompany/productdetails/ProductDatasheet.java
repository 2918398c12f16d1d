/*
 * Holds the data of a product datasheet: a few product-wide strings plus a list of
 * LuminaireDatasheet entries. Each entry is a flat record of one luminaire's figures with plain
 * getters and setters. Nothing here validates or derives values: every setter stores its argument
 * as given, and every getter returns the stored field, including the live lists.
 * ViewButtonsBlockDatasheet reads the key, prices, light flux and usage coefficient of an entry to
 * decide which actions it allows, and it updates the watchlist flag after a save.
 */
package ru.cynetro.ltcompany.productdetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Every String field starts null, and every list starts empty, until a setter or direct assignment
 * replaces it.
 */
public class ProductDatasheet {
    private String siteRepresentType;
    private String dimensionsUrl;
    private String technicaldrawingUrl;
    private String applicationKey;
    /**
     * Starts as an empty list so callers can iterate or add without a null check; only
     * setLuminaires can replace it, and passing null there brings the null back.
     */
    private List<LuminaireDatasheet> luminaires = new ArrayList<LuminaireDatasheet>();

    /**
     * The no-argument constructor leaves every string null and the list empty, so instances are
     * filled in afterwards through the setters.
     */
    public ProductDatasheet() {

    }

    public String getSiteRepresentType() {
        return siteRepresentType;
    }

    public void setSiteRepresentType(String siteRepresentType) {
        this.siteRepresentType = siteRepresentType;
    }

    public String getDimensionsUrl() {
        return dimensionsUrl;
    }

    public void setDimensionsUrl(String dimensionsUrl) {
        this.dimensionsUrl = dimensionsUrl;
    }

    public String getTechnicaldrawingUrl() {
        return technicaldrawingUrl;
    }

    public void setTechnicaldrawingUrl(String technicaldrawingUrl) {
        this.technicaldrawingUrl = technicaldrawingUrl;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * datasheet.
     */
    public List<LuminaireDatasheet> getLuminaires() {
        return luminaires;
    }

    /**
     * Keeps the caller's list by reference instead of copying it, so later changes the caller
     * makes to that list show up here as well.
     */
    public void setLuminaires(List<LuminaireDatasheet> luminaires) {
        this.luminaires = luminaires;
    }

    /**
     * Static, so an instance needs no enclosing ProductDatasheet. Its fields have package access,
     * so code in this package may assign them directly and bypass the setters. Numeric fields
     * default to 0, booleans to false and strings to null until assigned, and nothing
     * distinguishes an unset number from a stored 0.
     */
    public static class LuminaireDatasheet {

        String title;
        /**
         * ViewButtonsBlockDatasheet treats 0 here, which is also the default, as missing data and
         * then refuses to open the illumination calculator.
         */
        float lightflux;
        float powerCapability;
        String colorTemparature;
        String lightcurves;
        float energyefficiencyindex;
        String cosfi;
        int numberoflamps;
        String lamptype;
        String ballasttype;
        String climaticZone;
        String temparatureRange;
        String color;
        String fireprotection;
        boolean sun;
        boolean emergencypowersupply;
        String flickering;
        String mechanicalShockProtection;
        String ip;
        String protectionClass;
        /**
         * Kept as a string. A null or empty value fails the TextUtils.isEmpty check in
         * ViewButtonsBlockDatasheet and blocks the illumination calculator, just as a zero light
         * flux does.
         */
        String usageCoefficient;
        float weight;
        /**
         * Identifies the luminaire in the watchlist count and save, and is passed to both
         * calculators; nothing here ensures it is set before those calls.
         */
        String key;
        /**
         * 0 stands for no price. When both prices are 0, the energy calculator is not opened. When
         * this one is nonzero, the calculator opens in roubles even if priceEur is also set.
         */
        float priceRu;
        float priceEur;
        String socle;
        String batterynicd;
        /**
         * The explicit false matches the default. The flag is set to true after a watchlist save
         * and is recomputed from a database count on each watchlist-button click, so between
         * clicks it can lag behind the database.
         */
        boolean isInWatchlist = false;
        float length;
        float height;
        float width;
        float mountingHeight;
        float mountingWidth;
        String explosionGasZone;
        String explosionGasType;
        String explosionGasEquipment;
        String explosionGasTemperature;
        boolean mountingRoundFlag;
        boolean luminaireRoundFlag;
        String cri;
        String programmingMethod;
        boolean acDc;
        String energyEfficiencyClass;

        /**
         * Held as an int, unlike most other electrical values in this record, which are strings,
         * so only whole numbers can be stored here.
         */
        int voltage;

        public String getExplosionGasZone() {
            return explosionGasZone;
        }

        public void setExplosionGasZone(String explosionGasZone) {
            this.explosionGasZone = explosionGasZone;
        }

        public String getExplosionGasType() {
            return explosionGasType;
        }

        public void setExplosionGasType(String explosionGasType) {
            this.explosionGasType = explosionGasType;
        }

        public String getExplosionGasEquipment() {
            return explosionGasEquipment;
        }

        public void setExplosionGasEquipment(String explosionGasEquipment) {
            this.explosionGasEquipment = explosionGasEquipment;
        }

        public String getExplosionGasTemperature() {
            return explosionGasTemperature;
        }

        public void setExplosionGasTemperature(String explosionGasTemperature) {
            this.explosionGasTemperature = explosionGasTemperature;
        }

        public boolean isEmergencypowersupply() {
            return emergencypowersupply;
        }

        public void setEmergencypowersupply(boolean emergencypowersupply) {
            this.emergencypowersupply = emergencypowersupply;
        }

        public boolean isSun() {
            return sun;
        }

        public void setSun(boolean sun) {
            this.sun = sun;
        }

        public String getMechanicalShockProtection() {
            return mechanicalShockProtection;
        }

        public void setMechanicalShockProtection(String mechanicalShockProtection) {
            this.mechanicalShockProtection = mechanicalShockProtection;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getFlickering() {
            return flickering;
        }

        public void setFlickering(String flickering) {
            this.flickering = flickering;
        }

        public String getFireprotection() {
            return fireprotection;
        }

        public void setFireprotection(String fireprotection) {
            this.fireprotection = fireprotection;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTemparatureRange() {
            return temparatureRange;
        }

        public void setTemparatureRange(String temparatureRange) {
            this.temparatureRange = temparatureRange;
        }

        public String getClimaticZone() {
            return climaticZone;
        }

        public void setClimaticZone(String climaticZone) {
            this.climaticZone = climaticZone;
        }

        public String getProtectionClass() {
            return protectionClass;
        }

        public void setProtectionClass(String protectionClass) {
            this.protectionClass = protectionClass;
        }

        public String getBallasttype() {
            return ballasttype;
        }

        public void setBallasttype(String ballasttype) {
            this.ballasttype = ballasttype;
        }

        public String getLamptype() {
            return lamptype;
        }

        public void setLamptype(String lamptype) {
            this.lamptype = lamptype;
        }

        /**
         * Returns 0 when never set, which cannot be told apart from a stored 0.
         */
        public int getNumberoflamps() {
            return numberoflamps;
        }

        public void setNumberoflamps(int numberoflamps) {
            this.numberoflamps = numberoflamps;
        }

        public String getCosfi() {
            return cosfi;
        }

        public void setCosfi(String cosfi) {
            this.cosfi = cosfi;
        }

        public float getEnergyefficiencyindex() {
            return energyefficiencyindex;
        }

        public void setEnergyefficiencyindex(float energyefficiencyindex) {
            this.energyefficiencyindex = energyefficiencyindex;
        }

        /**
         * The field and the getter share the name isInWatchlist, while the setter drops the
         * prefix; this matches bean naming for a boolean property called inWatchlist.
         */
        public boolean isInWatchlist() {
            return isInWatchlist;
        }

        public void setInWatchlist(boolean inWatchlist) {
            isInWatchlist = inWatchlist;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns 0 when never set; that value disables the illumination calculator button's
         * action.
         */
        public float getLightflux() {
            return lightflux;
        }

        public void setLightflux(float lightflux) {
            this.lightflux = lightflux;
        }

        public float getPowerCapability() {
            return powerCapability;
        }

        public void setPowerCapability(float powerCapability) {
            this.powerCapability = powerCapability;
        }

        public String getColorTemparature() {
            return colorTemparature;
        }

        public void setColorTemparature(String colorTemparature) {
            this.colorTemparature = colorTemparature;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public String getLightcurves() {
            return lightcurves;
        }

        public void setLightcurves(String lightcurves) {
            this.lightcurves = lightcurves;
        }

        public String getUsageCoefficient() {
            return usageCoefficient;
        }

        public void setUsageCoefficient(String usageCoefficient) {
            this.usageCoefficient = usageCoefficient;
        }

        /**
         * Initialised empty and declared next to its accessors. Its type is ArrayList rather than
         * List, so setDocuments accepts only an ArrayList.
         */
        ArrayList<ProductOverview.Document> documents = new ArrayList<>();

        /**
         * Appends without checking for duplicates or null, so the same Document can appear twice
         * and a null entry is kept.
         */
        public void addDocument(ProductOverview.Document doc) {
            documents.add(doc);
        }

        /**
         * Returns the live list, so edits by the caller change this luminaire's documents.
         */
        public ArrayList<ProductOverview.Document> getDocuments() {
            return documents;
        }

        /**
         * Replaces the list by reference; after passing null, later addDocument calls throw
         * NullPointerException.
         */
        public void setDocuments(ArrayList<ProductOverview.Document> documents) {
            this.documents = documents;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Returns the raw stored float; the 0-means-missing reading is applied by callers, not
         * here.
         */
        public float getPriceRu() {
            return priceRu;
        }

        public void setPriceRu(float priceRu) {
            this.priceRu = priceRu;
        }

        public float getPriceEur() {
            return priceEur;
        }

        public void setPriceEur(float priceEur) {
            this.priceEur = priceEur;
        }

        public String getSocle() {
            return socle;
        }

        public void setSocle(String socle) {
            this.socle = socle;
        }

        public String getBatterynicd() {
            return batterynicd;
        }

        public void setBatterynicd(String batterynicd) {
            this.batterynicd = batterynicd;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getLength() {
            return length;
        }

        public void setLength(float length) {
            this.length = length;
        }

        public float getMountingHeight() {
            return mountingHeight;
        }

        public void setMountingHeight(float mountingHeight) {
            this.mountingHeight = mountingHeight;
        }

        public float getMountingWidth() {
            return mountingWidth;
        }

        public void setMountingWidth(float mountingWidth) {
            this.mountingWidth = mountingWidth;
        }

        public boolean isMountingRoundFlag() {
            return mountingRoundFlag;
        }

        public void setMountingRoundFlag(boolean mountingRoundFlag) {
            this.mountingRoundFlag = mountingRoundFlag;
        }

        public boolean isLuminaireRoundFlag() {
            return luminaireRoundFlag;
        }

        public void setLuminaireRoundFlag(boolean luminaireRoundFlag) {
            this.luminaireRoundFlag = luminaireRoundFlag;
        }

        public String getCri() {
            return cri;
        }

        public void setCri(String cri) {
            this.cri = cri;
        }

        public boolean isAcDc() {
            return acDc;
        }

        public void setAcDc(boolean acDc) {
            this.acDc = acDc;
        }

        public String getProgrammingMethod() {
            return programmingMethod;
        }

        public void setProgrammingMethod(String programmingMethod) {
            this.programmingMethod = programmingMethod;
        }

        /**
         * Returns 0 when never set, with no separate marker for a missing voltage.
         */
        public int getVoltage() {
            return voltage;
        }

        public void setVoltage(int voltage) {
            this.voltage = voltage;
        }

        public String getEnergyEfficiencyClass() {
            return energyEfficiencyClass;
        }

        public void setEnergyEfficiencyClass(String energyEfficiencyClass) {
            this.energyEfficiencyClass = energyEfficiencyClass;
        }
    }

}
