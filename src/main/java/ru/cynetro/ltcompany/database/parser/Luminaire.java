/*
 * Holds one luminaire record that Jackson fills from a JSON object and that is stored with Sugar
 * ORM, whose @Ignore keeps a field out of the table. Most fields bind one JSON key each and keep
 * the value as it arrives. The four @Ignore fields (teaser, socle, batterynicd, usagecoefficient)
 * are read from JSON but never stored. Each of them has a *Parsed partner with no JSON key, which
 * outside code fills through its setter and which is stored instead. lightcurvesPNG is stored the
 * same way but is never read from JSON. The class is only getters and setters, so every derived
 * value comes from callers.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Ignore;

/**
 * Keys with no matching field are dropped instead of failing deserialization, so a renamed key in
 * the feed silently leaves its field at its default value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Luminaire extends BaseElement<Luminaire> {
    @JsonProperty("abc")
    private String  abc;
    /**
     * Prices are float, so a value with more than about seven significant digits loses precision.
     * A missing key leaves 0, which callers cannot tell apart from a real zero price.
     */
    @JsonProperty("luminaire_price_rub")
    private float   luminaire_price_rub;
    @JsonProperty("luminaire_price_eur")
    private float   luminaire_price_eur;
    @JsonProperty("teaser")
    @Ignore
    private String  teaser;
    /**
     * Stored form of the teaser. No JSON key maps to it, so it stays null until setTeaserParsed is
     * called.
     */
    private String  teaserParsed;
    @JsonProperty("smallfamily_id")
    private String  smallfamily_id;
    /**
     * Primitive counts and measures such as this one stay 0 when their key is absent from the
     * JSON.
     */
    @JsonProperty("numberoflamps")
    private int     numberoflamps;
    @JsonProperty("voltage")
    private float   voltage;
    @JsonProperty("emergencypowersupply")
    private long    emergencypowersupply;
    /**
     * Each *_id field keeps the feed's identifier as text. Nothing in this class checks it or
     * resolves it to another record.
     */
    @JsonProperty("lamptype_id")
    private String  lamptype_id;
    @JsonProperty("protectionclass_id")
    private String  protectionclass_id;
    @JsonProperty("temperaturerange_id")
    private String  temperaturerange_id;
    @JsonProperty("climaticzone_id")
    private String  climaticzone_id;
    @JsonProperty("color_id")
    private String  color_id;
    @JsonProperty("ballasttype_id")
    private String  ballasttype_id;
    @JsonProperty("fireprotection_id")
    private String  fireprotection_id;
    @JsonProperty("colortemperature_id")
    private String  colortemperature_id;
    @JsonProperty("cri_id")
    private String  cri_id;
    @JsonProperty("flickering_id")
    private String  flickering_id;
    @JsonProperty("ip_id")
    private String  ip_id;
    /**
     * Same split as teaser: socle lives only in memory after parsing, and socleParsed is the
     * persisted value.
     */
    @JsonProperty("socle")
    @Ignore
    private String  socle;
    private String  socleParsed;
    /**
     * Same split again: the raw batterynicd string is not stored, and batterynicdParsed, set from
     * outside, is.
     */
    @JsonProperty("batterynicd")
    @Ignore
    private String  batterynicd;
    private String  batterynicdParsed;
    @JsonProperty("luminous_flux")
    private long    luminous_flux;
    @JsonProperty("mechanicalshockprotection_id")
    private String  mechanicalshockprotection_id;
    @JsonProperty("explosionproof_id")
    private String  explosionproof_id;
    @JsonProperty("wattage")
    private float   wattage;
    @JsonProperty("cosfi_id")
    private String  cosfi_id;
    @JsonProperty("usagecoefficient")
    @Ignore
    private String  usagecoefficient;
    private String  usagecoefficientParsed;
    @JsonProperty("sun")
    private long    sun;
    @JsonProperty("weight")
    private float   weight;
    /**
     * Bound to a String, so Jackson can only fill it when the JSON value is a scalar. Any
     * structure encoded inside the text is left to its readers.
     */
    @JsonProperty("documents")
    private String  documents;
    /**
     * Same String binding as documents. This raw value sits next to lightcurvesPNG, which is
     * filled only from outside.
     */
    @JsonProperty("lightcurves")
    private String  lightcurves;
    @JsonProperty("energy_efficiency_index")
    private float   energy_efficiency_index;
    private String  lightcurvesPNG;
    /**
     * Dimensions are floats taken unchanged from the JSON, with 0 when the key is missing; no unit
     * conversion happens here.
     */
    @JsonProperty("width")
    private float   width;
    @JsonProperty("height")
    private float   height;
    @JsonProperty("length")
    private float   length;
    @JsonProperty("mounting_height")
    private float   mounting_height;
    @JsonProperty("mounting_width")
    private float   mounting_width;
    /**
     * The round flags are plain ints copied from the feed. This class gives no meaning to their
     * values.
     */
    @JsonProperty("mounting_round_flag")
    private int     mounting_round_flag;
    @JsonProperty("luminaire_round_flag")
    private int     luminaire_round_flag;
    @JsonProperty("ac_dc")
    private int     acDc;
    @JsonProperty("programmingmethod_id")
    private String  programmingmethodId;
    @JsonProperty("energy_efficiency_class_id")
    private String  energyEfficiencyClassId;
    @JsonProperty("explosion_gas_zone_id")
    private String  explosionGasZoneId;
    @JsonProperty("explosion_gas_type_id")
    private String  explosionGasTypeId;
    @JsonProperty("explosion_gas_equipment_id")
    private String  explosionGasEquipmentId;
    @JsonProperty("explosion_gas_temperature_id")
    private String  explosionGasTemperatureId;

    /**
     * Returns the stored coefficient text, not the raw usagecoefficient value, which is lost after
     * a database reload.
     */
    public String getUsagecoefficientParsed() {
        return usagecoefficientParsed;
    }

    public void setUsagecoefficientParsed(String usagecoefficientParsed) {
        this.usagecoefficientParsed = usagecoefficientParsed;
    }

    /**
     * Returns the inherited title field unchanged. This class adds no logic to it.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public String getAbc() {
        return abc;
    }

    public float getLuminaire_price_rub() {
        return luminaire_price_rub;
    }

    public float getLuminaire_price_eur() {
        return luminaire_price_eur;
    }

    /**
     * Null for a luminaire loaded from the database, because teaser is not stored.
     */
    public String getTeaser() {
        return teaser;
    }

    public String getSmallfamily_id() {
        return smallfamily_id;
    }

    public int getNumberoflamps() {
        return numberoflamps;
    }

    public float getVoltage() {
        return voltage;
    }

    public long getEmergencypowersupply() {
        return emergencypowersupply;
    }

    public String getColortemperature_id() {
        return colortemperature_id;
    }

    public long getLuminous_flux() {
        return luminous_flux;
    }

    public float getWattage() {
        return wattage;
    }

    public String getLamptype_id() {
        return lamptype_id;
    }

    public String getProtectionclass_id() {
        return protectionclass_id;
    }

    public String getTemperaturerange_id() {
        return temperaturerange_id;
    }

    public String getClimaticzone_id() {
        return climaticzone_id;
    }

    public String getColor_id() {
        return color_id;
    }

    public String getBallasttype_id() {
        return ballasttype_id;
    }

    public String getFireprotection_id() {
        return fireprotection_id;
    }

    public String getCri_id() {
        return cri_id;
    }

    public String getFlickering_id() {
        return flickering_id;
    }

    public String getIp_id() {
        return ip_id;
    }

    public String getMechanicalshockprotection_id() {
        return mechanicalshockprotection_id;
    }

    public String getExplosionproof_id() {
        return explosionproof_id;
    }

    public String getCosfi_id() {
        return cosfi_id;
    }

    /**
     * Like getTeaser, this gives the raw in-memory value, which is null after a reload.
     */
    public String getUsagecoefficient() {
        return usagecoefficient;
    }

    public long getSun() {
        return sun;
    }

    public float getWeight() {
        return weight;
    }

    public String getDocuments() {
        return documents;
    }

    public String getLightcurves() {
        return lightcurves;
    }

    public float getEnergy_efficiency_index() {
        return energy_efficiency_index;
    }

    /**
     * Null until some caller has set it, because JSON parsing never touches this field.
     */
    public String getLightcurvesPNG() {
        return lightcurvesPNG;
    }

    public void setLightcurvesPNG(String lightcurvesPNG) {
        this.lightcurvesPNG = lightcurvesPNG;
    }

    public String getTeaserParsed() {
        return teaserParsed;
    }

    public void setTeaserParsed(String teaserParsed) {
        this.teaserParsed = teaserParsed;
    }

    public String getSocle() {
        return socle;
    }

    public String getBatterynicd() {
        return batterynicd;
    }

    public String getSocleParsed() {
        return socleParsed;
    }

    public void setSocleParsed(String socleParsed) {
        this.socleParsed = socleParsed;
    }

    public String getBatterynicdParsed() {
        return batterynicdParsed;
    }

    public void setBatterynicdParsed(String batterynicdParsed) {
        this.batterynicdParsed = batterynicdParsed;
    }

    /**
     * Setters assign without validation, so any range or format rule on these values must be
     * enforced by callers.
     */
    public void setAbc(String abc) {
        this.abc = abc;
    }

    public void setLuminaire_price_rub(float luminaire_price_rub) {
        this.luminaire_price_rub = luminaire_price_rub;
    }

    public void setLuminaire_price_eur(float luminaire_price_eur) {
        this.luminaire_price_eur = luminaire_price_eur;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public void setSmallfamily_id(String smallfamily_id) {
        this.smallfamily_id = smallfamily_id;
    }

    public void setNumberoflamps(int numberoflamps) {
        this.numberoflamps = numberoflamps;
    }

    public void setLamptype_id(String lamptype_id) {
        this.lamptype_id = lamptype_id;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    public void setEmergencypowersupply(long emergencypowersupply) {
        this.emergencypowersupply = emergencypowersupply;
    }

    public void setProtectionclass_id(String protectionclass_id) {
        this.protectionclass_id = protectionclass_id;
    }

    public void setTemperaturerange_id(String temperaturerange_id) {
        this.temperaturerange_id = temperaturerange_id;
    }

    public void setClimaticzone_id(String climaticzone_id) {
        this.climaticzone_id = climaticzone_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public void setBallasttype_id(String ballasttype_id) {
        this.ballasttype_id = ballasttype_id;
    }

    public void setFireprotection_id(String fireprotection_id) {
        this.fireprotection_id = fireprotection_id;
    }

    public void setColortemperature_id(String colortemperature_id) {
        this.colortemperature_id = colortemperature_id;
    }

    public void setCri_id(String cri_id) {
        this.cri_id = cri_id;
    }

    public void setFlickering_id(String flickering_id) {
        this.flickering_id = flickering_id;
    }

    public void setIp_id(String ip_id) {
        this.ip_id = ip_id;
    }

    public void setLuminous_flux(long luminous_flux) {
        this.luminous_flux = luminous_flux;
    }

    public void setMechanicalshockprotection_id(String mechanicalshockprotection_id) {
        this.mechanicalshockprotection_id = mechanicalshockprotection_id;
    }

    public void setExplosionproof_id(String explosionproof_id) {
        this.explosionproof_id = explosionproof_id;
    }

    public void setWattage(float wattage) {
        this.wattage = wattage;
    }

    public void setCosfi_id(String cosfi_id) {
        this.cosfi_id = cosfi_id;
    }

    public void setUsagecoefficient(String usagecoefficient) {
        this.usagecoefficient = usagecoefficient;
    }

    public void setSun(long sun) {
        this.sun = sun;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public void setLightcurves(String lightcurves) {
        this.lightcurves = lightcurves;
    }

    public void setEnergy_efficiency_index(float energy_efficiency_index) {
        this.energy_efficiency_index = energy_efficiency_index;
    }

    public void setSocle(String socle) {
        this.socle = socle;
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

    public float getMounting_height() {
        return mounting_height;
    }

    public void setMounting_height(float mounting_height) {
        this.mounting_height = mounting_height;
    }

    public float getMounting_width() {
        return mounting_width;
    }

    public void setMounting_width(float mounting_width) {
        this.mounting_width = mounting_width;
    }

    public int getMounting_round_flag() {
        return mounting_round_flag;
    }

    public void setMounting_round_flag(int mounting_round_flag) {
        this.mounting_round_flag = mounting_round_flag;
    }

    public int getLuminaire_round_flag() {
        return luminaire_round_flag;
    }

    public void setLuminaire_round_flag(int luminaire_round_flag) {
        this.luminaire_round_flag = luminaire_round_flag;
    }

    public int getAcDc() {
        return acDc;
    }

    public void setAcDc(int acDc) {
        this.acDc = acDc;
    }

    public String getProgrammingmethodId() {
        return programmingmethodId;
    }

    public void setProgrammingmethodId(String programmingmethodId) {
        this.programmingmethodId = programmingmethodId;
    }

    public String getEnergyEfficiencyClassId() {
        return energyEfficiencyClassId;
    }

    public void setEnergyEfficiencyClassId(String energyEfficiencyClassId) {
        this.energyEfficiencyClassId = energyEfficiencyClassId;
    }

    public String getExplosionGasZoneId() {
        return explosionGasZoneId;
    }

    public void setExplosionGasZoneId(String explosionGasZoneId) {
        this.explosionGasZoneId = explosionGasZoneId;
    }

    public String getExplosionGasTypeId() {
        return explosionGasTypeId;
    }

    public void setExplosionGasTypeId(String explosionGasTypeId) {
        this.explosionGasTypeId = explosionGasTypeId;
    }

    public String getExplosionGasEquipmentId() {
        return explosionGasEquipmentId;
    }

    public void setExplosionGasEquipmentId(String explosionGasEquipmentId) {
        this.explosionGasEquipmentId = explosionGasEquipmentId;
    }

    public String getExplosionGasTemperatureId() {
        return explosionGasTemperatureId;
    }

    public void setExplosionGasTemperatureId(String explosionGasTemperatureId) {
        this.explosionGasTemperatureId = explosionGasTemperatureId;
    }
}
