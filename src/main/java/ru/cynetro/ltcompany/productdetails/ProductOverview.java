/*
 * Groups the data shown on a product overview: a header, a features block, a usage block, attached
 * documents, a list of similar families and a project count. The header, features and usage blocks
 * receive their values through constructors and expose getters only, except that the header's
 * extended title can be changed later. The outer class has a setter for every part. Document is
 * also the element type of the document list in ProductDatasheet.LuminaireDatasheet.
 */
package ru.cynetro.ltcompany.productdetails;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.database.parser.BaseLumParamElement;
import ru.cynetro.ltcompany.database.parser.SmallFamily;

public class ProductOverview {
    /**
     * The header, features, usage and documents fields stay null until their setters run; only
     * similars starts non-null.
     */
    private ProductOverviewHeader header;
    private ProductOverviewFeatures features;
    private ProductOverviewUsage usage;
    private Documents documents;
    /**
     * Defaults to 0 until set; being a long, it can hold counts beyond the int range.
     */
    private long countOfProjects;

    public long getCountOfProjects() {
        return countOfProjects;
    }

    public void setCountOfProjects(long countOfProjects) {
        this.countOfProjects = countOfProjects;
    }

    public ProductOverviewHeader getHeader() {
        return header;
    }

    public void setHeader(ProductOverviewHeader header) {
        this.header = header;
    }

    /**
     * Starts empty so callers can iterate without a null check. The getter returns this live list,
     * and the setter stores the caller's list by reference.
     */
    private List<SmallFamily> similars = new ArrayList<>();

    public List<SmallFamily> getSimilars() {
        return similars;
    }

    public void setSimilars(List<SmallFamily> similars) {
        this.similars = similars;
    }

    public ProductOverviewFeatures getFeatures() {
        return features;
    }

    public void setFeatures(ProductOverviewFeatures features) {
        this.features = features;
    }

    public ProductOverviewUsage getUsage() {
        return usage;
    }

    public void setUsage(ProductOverviewUsage usage) {
        this.usage = usage;
    }

    public Documents getDocuments() {
        return documents;
    }

    public void setDocuments(Documents documents) {
        this.documents = documents;
    }

    /**
     * Fixed after construction apart from extendedTitle, which is the only field here with a
     * setter.
     */
    public static class ProductOverviewHeader {
        private String title;
        private String descriptions;
        private String photo;
        private String extendedTitle;
        private String siteRepresentType;

        /**
         * All five parameters are strings, so swapping two arguments still compiles but stores the
         * values in the wrong fields.
         */
        public ProductOverviewHeader(String title, String descriptions, String photo, String extendedTitle,String siteRepresentType) {
            this.title = title;
            this.descriptions = descriptions;
            this.photo = photo;
            this.extendedTitle = extendedTitle;
            this.siteRepresentType = siteRepresentType;
        }

        public String getExtendedTitle() {
            return extendedTitle;
        }

        public void setExtendedTitle(String extendedTitle) {
            this.extendedTitle = extendedTitle;
        }

        public String getTitle() {
            return title;
        }

        public String getDescriptions() {
            return descriptions;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSiteRepresentType() {
            return siteRepresentType;
        }
    }

    /**
     * All six values are set once in the constructor and exposed through getters only, so a change
     * needs a new instance.
     */
    public static class ProductOverviewFeatures {
        private String design;
        private String installation;
        private String opticalpart;
        private String lamptypes;
        private String extraInformation;
        private String exMark;

        /**
         * Six String parameters in a row; callers must keep this exact order, because the compiler
         * cannot catch a swap.
         */
        public ProductOverviewFeatures(String design, String installation, String opticalpart, String lamptypes, String extraInformation, String exMark) {
            this.design = design;
            this.installation = installation;
            this.opticalpart = opticalpart;
            this.lamptypes = lamptypes;
            this.extraInformation = extraInformation;
            this.exMark = exMark;
        }

        public String getDesign() {
            return design;
        }

        public String getInstallation() {
            return installation;
        }

        public String getOpticalpart() {
            return opticalpart;
        }

        public String getLamptypes() {
            return lamptypes;
        }

        public String getExtraInformation() {
            return extraInformation;
        }

        public String getExMark() {
            return exMark;
        }
    }

    /**
     * Mixes plain strings with lists of BaseLumParamElement. The lists are kept as the references
     * passed in, so later changes by the caller appear here, and a null list stays null.
     */
    public static class ProductOverviewUsage {
        private String usage;
        private List<BaseLumParamElement> voltage;
        private List<BaseLumParamElement> protectionClassLevel;
        private List<BaseLumParamElement> ip;
        private List<BaseLumParamElement> mechanicalShockProtection;
        private List<BaseLumParamElement> climaticZone;
        private String temperatureRange;
        private String sustainability;
        private boolean emegryPowerSupply;

        /**
         * Stores all nine arguments unchanged. The boolean must always be passed, because there is
         * no other constructor.
         */
        public ProductOverviewUsage(String usage, List<BaseLumParamElement> voltage, List<BaseLumParamElement> protectionClassLevel, List<BaseLumParamElement> ip, List<BaseLumParamElement> mechanicalShockProtection, List<BaseLumParamElement> climaticZone, String temperatureRange, String sustainability, boolean emegryPowerSupply) {
            this.usage = usage;
            this.voltage = voltage;
            this.protectionClassLevel = protectionClassLevel;
            this.ip = ip;
            this.mechanicalShockProtection = mechanicalShockProtection;
            this.climaticZone = climaticZone;
            this.temperatureRange = temperatureRange;
            this.sustainability = sustainability;
            this.emegryPowerSupply = emegryPowerSupply;
        }

        public String getSustainability() {
            return sustainability;
        }

        public List<BaseLumParamElement> getVoltage() {
            return voltage;
        }

        public String getUsage() {
            return usage;
        }

        public List<BaseLumParamElement> getProtectionClassLevel() {
            return protectionClassLevel;
        }

        public List<BaseLumParamElement> getIp() {
            return ip;
        }

        public List<BaseLumParamElement> getMechanicalShockProtection() {
            return mechanicalShockProtection;
        }

        public List<BaseLumParamElement> getClimaticZone() {
            return climaticZone;
        }

        public String getTemperatureRange() {
            return temperatureRange;
        }

        public boolean isEmegryPowerSupply() {
            return emegryPowerSupply;
        }
    }

    /**
     * Wraps one public list, initialised empty, that callers read and modify directly; there are
     * no accessor methods.
     */
    public static class Documents {
        public ArrayList<Document> documents = new ArrayList<>();
    }

    /**
     * Has two public fields, both null until assigned.
     */
    public static class Document {
        public String filetitle;
        public String filepath;
    }

}
