/*
 * Holds one product family record read from JSON by Jackson and stored by the ORM through the
 * inherited BaseElement type. Most text fields come in pairs. The raw JSON value is marked
 * @Ignore, so it is read but not stored. The matching ...Parsed field has no JSON key, so Jackson
 * never fills it; only its setter does, and that value is the one persisted. Identifiers, 3D
 * object values, documents, CAD models and the two flags are read and stored exactly as they
 * arrive, and every method is a plain getter or setter.
 */
package ru.cynetro.ltcompany.database.parser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.dsl.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON keys with no matching property are skipped instead of making Jackson fail, so the feed may
 * carry more fields than are mapped here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SmallFamily extends BaseElement<SmallFamily> {

    @JsonProperty("site_represent_type")
    private String site_represent_type;
    @JsonProperty("application_id")
    private String application_id;

    @JsonProperty("subbrand_id")
    private String subbrand_id;
    @JsonProperty("typeofproduct_id")
    private String typeofproduct_id;
    /**
     * Read from JSON but excluded from storage, so a record loaded back through the ORM does not
     * have it set and must rely on descriptionParsed instead.
     */
    @JsonProperty("description")
    @Ignore
    private String description;
    @JsonProperty("installation")
    @Ignore
    private String installation;
    @JsonProperty("design")
    @Ignore
    private String design;
    @JsonProperty("designer_id")
    private String designer_id;
    @JsonProperty("opticalpart")
    @Ignore
    private String opticalpart;
    @JsonProperty("typeofinstallation_id")
    private String typeofinstallation_id;
    @JsonProperty("d3dobjectmini")
    private String d3dobjectmini;
    @JsonProperty("d3dobjectmaxi")
    private String d3dobjectmaxi;
    @JsonProperty("technicaldrawing")
    @Ignore
    private String technicaldrawing;
    private String technicaldrawingParsed;

    @JsonProperty("dimensions")
    @Ignore
    private String dimensions;
    private String dimensionsParsed;

    /**
     * Documents and CAD models are kept as the raw JSON strings and stored as they are.
     */
    @JsonProperty("documents")
    private String documents;
    @JsonProperty("cadmodels")
    private String cadmodels;
    /**
     * Both flags are ints, so a key missing from the JSON leaves the default 0.
     */
    @JsonProperty("is_new")
    private int is_new;
    @JsonProperty("is_future")
    private int is_future;
    @JsonProperty("accessories")
    @Ignore
    private List<String> accessories= new ArrayList<String>();
    @JsonProperty("similars")
    @Ignore
    private List<String> similars=new ArrayList<String>();
    @JsonProperty("usages")
    @Ignore
    private List<String> usages=new ArrayList<String>();
    @JsonProperty("photo")
    @Ignore
    private String photo;
    @JsonProperty("extendedtitle")
    @Ignore
    private String extendedtitle;
    // текст или название таблицы
    @JsonProperty("application_old")
    @Ignore
    private String application_old;

    // поля для хранения распарсеных данных

    private String descriptionParsed;
    private String designParsed;
    private String opticalpartParsed;
    private String installationParsed;

    /**
     * The JSON key extra_information maps to a camelCase field here; the raw text is not stored,
     * while extraInformationParsed below is.
     */
    @JsonProperty("extra_information")
    @Ignore
    private String extraInformation;
    private String extraInformationParsed;

    /**
     * Follows the same read-but-not-stored pattern as extraInformation, under the key ex_mark.
     */
    @JsonProperty("ex_mark")
    @Ignore
    private String exMark;
    private String exMarkParsed;

    /**
     * Starts as an empty string rather than null, so getSimilarsParsed returns "" for a record
     * whose setter was never called.
     */
    private String similarsParsed="";

    // --- для идентификации применяемости старых таблиц
    private String applicationOldKeyParsed;
    private String applicationOldTitleParsed;
    private String extendedtitleParsed;
    private String photoParsed;

    public String getSite_represent_type() {
        return site_represent_type;
    }

    public String getExtendedtitle() {
        return extendedtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getInstallation() {
        return installation;
    }

    public String getDesign() {
        return design;
    }

    public String getOpticalpart() {
        return opticalpart;
    }

    public String getPhoto() {
        return photo;
    }


    public String getD3dobjectmini() {
        return d3dobjectmini;
    }


    public String getD3dobjectmaxi() {
        return d3dobjectmaxi;
    }

    public String getTechnicaldrawing() {
        return technicaldrawing;
    }

    public String getDimensions() {
        return dimensions;
    }

    public String getDocuments() {
        return documents;
    }


    public String getCadmodels() {
        return cadmodels;
    }

    /**
     * Returns the same field as getIs_new further down; the two getters are interchangeable.
     */
    public int isIs_new() {
        return is_new;
    }


    /**
     * getIs_future and isIs_future both read is_future and always return the same value.
     */
    public int getIs_future() {
        return is_future;
    }

    /**
     * Returns the list object itself, so anything a caller adds or removes changes this record's
     * list directly.
     */
    public List<String> getAccessories() {
        return accessories;
    }

    public List<String> getSimilars() {
        return similars;
    }


    public List<String> getUsages() {
        return usages;
    }

    public int isIs_future() {
        return is_future;
    }

    public String getExtendedtitleParsed() {
        return extendedtitleParsed;
    }

    public void setExtendedtitleParsed(String extendedtitleParsed) {
        this.extendedtitleParsed =extendedtitleParsed;
    }

    public String getPhotoParsed() {
        return photoParsed;
    }

    public void setPhotoParsed(String photoParsed) {
        this.photoParsed = photoParsed;
    }

    public String getDescriptionParsed() {
        return descriptionParsed;
    }

    public void setDescriptionParsed(String descriptionParsed) {
        this.descriptionParsed = descriptionParsed;
    }

    public String getSimilarsParsed() {
        return similarsParsed;
    }

    public void setSimilarsParsed(String similarsParsed) {
        this.similarsParsed = similarsParsed;
    }

    public String getInstallationParsed() {
        return installationParsed;
    }

    public void setInstallationParsed(String installationParsed) {
        this.installationParsed = installationParsed;
    }

    public String getDesignParsed() {
        return designParsed;
    }

    public void setDesignParsed(String designParsed) {
        this.designParsed = designParsed;
    }

    public String getOpticalpartParsed() {
        return opticalpartParsed;
    }

    public void setOpticalpartParsed(String opticalpartParsed) {
        this.opticalpartParsed = opticalpartParsed;
    }

    public String getTechnicaldrawingParsed() {
        return technicaldrawingParsed;
    }

    public void setTechnicaldrawingParsed(String technicaldrawingParsed) {
        this.technicaldrawingParsed = technicaldrawingParsed;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getSubbrand_id() {
        return subbrand_id;
    }

    public String getTypeofproduct_id() {
        return typeofproduct_id;
    }

    public String getDesigner_id() {
        return designer_id;
    }

    public String getTypeofinstallation_id() {
        return typeofinstallation_id;
    }

    public String getDimensionsParsed() {
        return dimensionsParsed;
    }

    public void setDimensionsParsed(String dimensionsParsed) {
        this.dimensionsParsed = dimensionsParsed;
    }

    /**
     * Returns the raw application_old value, which is never stored; after a reload it is not set.
     */
    public String getApplication_old() { return application_old; }

    public String getApplicationOldKeyParsed() {
        return applicationOldKeyParsed;
    }

    public void setApplicationOldKeyParsed(String applicationOldKeyParsed) {
        this.applicationOldKeyParsed = applicationOldKeyParsed;
    }

    public String getApplicationOldTitleParsed() {
        return applicationOldTitleParsed;
    }

    public void setApplicationOldTitleParsed(String applicationOldTitleParsed) {
        this.applicationOldTitleParsed = applicationOldTitleParsed;
    }

    public void setSite_represent_type(String site_represent_type) {
        this.site_represent_type = site_represent_type;
    }

    public void setExtendedtitle(String extendedtitle) {
        this.extendedtitle = extendedtitle;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public void setSubbrand_id(String subbrand_id) {
        this.subbrand_id = subbrand_id;
    }

    public void setTypeofproduct_id(String typeofproduct_id) {
        this.typeofproduct_id = typeofproduct_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInstallation(String installation) {
        this.installation = installation;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public void setDesigner_id(String designer_id) {
        this.designer_id = designer_id;
    }

    public void setOpticalpart(String opticalpart) {
        this.opticalpart = opticalpart;
    }

    public void setTypeofinstallation_id(String typeofinstallation_id) {
        this.typeofinstallation_id = typeofinstallation_id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setD3dobjectmini(String d3dobjectmini) {
        this.d3dobjectmini = d3dobjectmini;
    }

    public void setD3dobjectmaxi(String d3dobjectmaxi) {
        this.d3dobjectmaxi = d3dobjectmaxi;
    }

    public void setTechnicaldrawing(String technicaldrawing) {
        this.technicaldrawing = technicaldrawing;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    public void setCadmodels(String cadmodels) {
        this.cadmodels = cadmodels;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }


    public void setIs_future(int is_future) {
        this.is_future = is_future;
    }

    /**
     * Replaces the list reference. Passing null makes getAccessories return null and drops the
     * empty-list default; the same holds for setSimilars and setUsages.
     */
    public void setAccessories(List<String> accessories) {
        this.accessories = accessories;
    }

    public void setSimilars(List<String> similars) {
        this.similars = similars;
    }

    public void setUsages(List<String> usages) {
        this.usages = usages;
    }

    public void setApplication_old(String application_old) {
        this.application_old = application_old;
    }

    public String getExtraInformation() {
        return extraInformation;
    }

    public void setExtraInformation(String extraInformation) {
        this.extraInformation = extraInformation;
    }

    public String getExtraInformationParsed() {
        return extraInformationParsed;
    }

    public void setExtraInformationParsed(String extraInformationParsed) {
        this.extraInformationParsed = extraInformationParsed;
    }

    public String getExMark() {
        return exMark;
    }

    public void setExMark(String exMark) {
        this.exMark = exMark;
    }

    public String getExMarkParsed() {
        return exMarkParsed;
    }

    public void setExMarkParsed(String exMarkParsed) {
        this.exMarkParsed = exMarkParsed;
    }
}
