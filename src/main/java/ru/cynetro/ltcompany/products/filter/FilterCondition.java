/*
 * Holds the user's chosen filter values as seventeen sets of keys, one per filter group, and turns
 * them into SQLite SELECT text over SMALL_FAMILY and LUMINAIRE. Callers add or remove keys per
 * group, clear one group by a FilterGroupItem type constant or clear them all, then call
 * createSqlSelectString. Each non-empty set becomes an IN list, the lists are joined with AND, and
 * a photo condition and a language condition are always appended. Building a query changes no
 * state except the paging offset, which goes back to 0 only through clearOffset. The sets are
 * written to and read from a Parcel in one fixed order shared by both directions.
 */
package ru.cynetro.ltcompany.products.filter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import ru.cynetro.ltcompany.base.MyApplication;

public class FilterCondition implements Parcelable {
    /**
     * Each set holds the keys chosen in one filter group. A HashSet makes adding the same key
     * twice a no-op, and an empty set puts no condition on the query.
     */
    private HashSet<String> applications = new HashSet<>();
    private HashSet<String> typesOfProduct = new HashSet<>();
    private HashSet<String> typesOfInstallation = new HashSet<>();
    private HashSet<String> usages = new HashSet<>();
    private HashSet<String> climaticZones = new HashSet<>();
    private HashSet<String> lamptypes = new HashSet<>();
    private HashSet<String> temperatureRange = new HashSet<>();
    private HashSet<String> ballastType = new HashSet<>();
    private HashSet<String> explosionProof = new HashSet<>();
    private HashSet<String> color = new HashSet<>();
    private HashSet<String> ePS = new HashSet<>();
    private HashSet<String> sustainability = new HashSet<>();
    private HashSet<String> ipClass = new HashSet<>();
    private HashSet<String> fireProtection = new HashSet<>();
    private HashSet<String> mechanicalSchockPtotection = new HashSet<>();
    private HashSet<String> voltage = new HashSet<>();
    private HashSet<String> protectionClass = new HashSet<>();

    /**
     * Row offset of the current page. It grows by LIMIT on each paged call and is not written to
     * the parcel, so an instance read back from a parcel starts at 0.
     */
    private int offset = 0;
    /**
     * Page size used in the LIMIT clause of the paged query.
     */
    private final int LIMIT = 30;

    public FilterCondition(){

    }

    /**
     * Each add/remove pair touches only its own set. Removing an absent key changes nothing, and
     * none of these methods resets the offset.
     */
    public void addApplicationdId(String keyToAdd){
        applications.add(keyToAdd);
    }
    public void removeApplicationId(String keyToRemove){
        applications.remove(keyToRemove);
    }
    public void addTYpeOfProductId(String keyToAdd){
        typesOfProduct.add(keyToAdd);
    }
    public void removeTypeOfProductId(String keyToRemove){
        typesOfProduct.remove(keyToRemove);
    }
    public void addTypeOfInstallationdId(String keyToAdd){
        typesOfInstallation.add(keyToAdd);
    }
    public void removeTypeOfInstallationId(String keyToRemove){
        typesOfInstallation.remove(keyToRemove);
    }

    public void addUsageId(String keyToAdd){
        usages.add(keyToAdd);
    }
    public void removeUsageId(String keyToRemove){
        usages.remove(keyToRemove);
    }

    public void addLamptypeId(String keyToAdd){
        lamptypes.add(keyToAdd);
    }
    public void removeLamptypeId(String keyToRemove){
        lamptypes.remove(keyToRemove);
    }

    public void addClimatocZoneId(String keyToAdd){
        climaticZones.add(keyToAdd);
    }
    public void removeClomaticZoneId(String keyToRemove){
        climaticZones.remove(keyToRemove);
    }

    public void addTemperatureRange(String keyToAdd){
        temperatureRange.add(keyToAdd);
    }

    public void removeTemperatureRange(String keyToRemove){
        temperatureRange.remove(keyToRemove);
    }

    public void addBallastType(String keyToAdd){
        ballastType.add(keyToAdd);
    }

    public void removeBallastType(String keyToRemove){
        ballastType.remove(keyToRemove);
    }

    public void addExplosionProof(String keyToAdd){
        explosionProof.add(keyToAdd);
    }

    public void removeExplosionProof(String keyToRemove){
        explosionProof.remove(keyToRemove);
    }

    public void addColor(String keyToAdd){
        color.add(keyToAdd);
    }

    public void removeColor(String keyToRemove){
        color.remove(keyToRemove);
    }

    public void addEPS(String keyToAdd){
        ePS.add(keyToAdd);
    }

    public void removeEPS(String keyToRemove){
        ePS.remove(keyToRemove);
    }

    public void addSustainability(String keyToAdd){
        sustainability.add(keyToAdd);
    }

    public void removeSustainability(String keyToRemove){
        sustainability.remove(keyToRemove);
    }

    public void addIpClass(String keyToAdd){
        ipClass.add(keyToAdd);
    }

    public void removeIpClass(String keyToRemove){
        ipClass.remove(keyToRemove);
    }

    public void addFireProtection(String keyToAdd){
        fireProtection.add(keyToAdd);
    }

    public void removeFireProtection(String keyToRemove){
        fireProtection.remove(keyToRemove);
    }

    public void addMechanicalSchockPtotection(String keyToAdd){
        mechanicalSchockPtotection.add(keyToAdd);
    }

    public void removeMechanicalSchockPtotection(String keyToRemove){
        mechanicalSchockPtotection.remove(keyToRemove);
    }

    public void addVoltage(String keyToAdd){
        voltage.add(keyToAdd);
    }

    public void removeVoltage(String keyToRemove){
        voltage.remove(keyToRemove);
    }

    public void addProtectionClass(String keyToAdd){
        protectionClass.add(keyToAdd);
    }

    public void removeProtectionClass(String keyToRemove){
        protectionClass.remove(keyToRemove);
    }


    /**
     * Three shapes of query. isFragmentAllProducts gives one row per SMALL_FAMILY and ignores
     * isCount and isPaginat. Otherwise isCount counts the distinct luminaires with no limit, and
     * the remaining case gives distinct LUMINAIRE rows paged by LIMIT. Every call with isPaginat
     * set in the paged case moves the offset forward.
     */
    public String createSqlSelectString(boolean isFragmentAllProducts, boolean isPaginat, boolean isCount ){
        String sql;
        if(isFragmentAllProducts){
            sql = "SELECT SMALL_FAMILY.KEY, SMALL_FAMILY._id, SMALL_FAMILY.TITLE, SMALL_FAMILY.EXTENDEDTITLE_PARSED, SMALL_FAMILY.PHOTO_PARSED FROM SMALL_FAMILY ";

            // LUMINAIRE is joined in this mode only when a group on its columns is selected.
            if(climaticZones.size()!=0 || lamptypes.size()!=0 || temperatureRange.size()!=0 || ballastType.size()!=0 || explosionProof.size()!=0
                    || color.size()!=0 || ePS.size()!=0 || sustainability.size()!=0 || ipClass.size()!=0 || fireProtection.size()!=0
                    || mechanicalSchockPtotection.size()!=0 || voltage.size()!=0 || protectionClass.size()!=0){
                // Without this join, the LUMINAIRE conditions added to WHERE below would name a
                // table that is not in FROM. The join gives one row per luminaire, which the GROUP
                // BY at the end folds back to one row per family.
                sql=sql+" LEFT JOIN LUMINAIRE ON SMALL_FAMILY.KEY = LUMINAIRE.SMALLFAMILYID";
            }
        }else{
            // DISTINCT collapses the repeats of a luminaire whose family is linked to several chosen
            // usages.
            if(isCount){
                sql = "SELECT COUNT(DISTINCT LUMINAIRE.ID) ";
            }else {
                sql = "SELECT DISTINCT SMALL_FAMILY.KEY as sf_key, SMALL_FAMILY._id, SMALL_FAMILY.TITLE as sf_title, SMALL_FAMILY.PHOTO_PARSED as sf_photo, SMALL_FAMILY.EXTENDEDTITLE_PARSED as sf_descr, SMALL_FAMILY.DESCRIPTION_PARSED as sf_descr_full, LUMINAIRE.KEY as l_key, LUMINAIRE.TITLE as l_title, LUMINAIRE.SMALLFAMILYID as l_sf_key, LUMINAIRE._id ";
            }
            // In this mode language is matched twice: on SMALL_FAMILY.LANG here in the join, and
            // on LUMINAIRE.LANG in the WHERE part built below.
            sql=sql+"FROM SMALL_FAMILY INNER JOIN LUMINAIRE ON (LUMINAIRE.SMALLFAMILYID = SMALL_FAMILY.KEY AND SMALL_FAMILY.LANG = " + MyApplication.LANG+")";

        }

        if(usages.size() != 0 ){
            // Added in every mode because the usage condition in WHERE names the link table. Link
            // rows are restricted to the family's own language.
            sql=sql+" LEFT JOIN LINK_TABLE_USAGE_AND_SMALL_FAMILY ON SMALL_FAMILY.KEY = LINK_TABLE_USAGE_AND_SMALL_FAMILY.SMALL_FAMILY_KEY AND LINK_TABLE_USAGE_AND_SMALL_FAMILY.LANG = SMALL_FAMILY.LANG";
        }

        String whereClause="";

        //создаем весь текст между WHERE и GROUP BY
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.LAMPTYPEID", lamptypes);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.CLIMATICZONEID", climaticZones);
        whereClause = createWhereClauseForFileld(whereClause, "LINK_TABLE_USAGE_AND_SMALL_FAMILY.USAGE_KEY", usages);
        whereClause = createWhereClauseForFileld(whereClause, "SMALL_FAMILY.APPLICATIONID", applications);
        whereClause = createWhereClauseForFileld(whereClause, "SMALL_FAMILY.TYPEOFINSTALLATIONID", typesOfInstallation);
        whereClause = createWhereClauseForFileld(whereClause, "SMALL_FAMILY.TYPEOFPRODUCTID", typesOfProduct);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.TEMPERATURERANGEID", temperatureRange);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.BALLASTTYPEID", ballastType);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.EXPLOSIONPROOFID", explosionProof);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.COLORID", color);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.EMERGENCYPOWERSUPPLY", ePS);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.SUN", sustainability);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.IPID", ipClass);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.FIREPROTECTIONID", fireProtection);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.MECHANICALSHOCKPROTECTIONID", mechanicalSchockPtotection);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.VOLTAGE", voltage);
        whereClause = createWhereClauseForFileld(whereClause, "LUMINAIRE.PROTECTIONCLASSID", protectionClass);

        //добавляем AND с предыдущим блоком, если предыдущий блок не пустой
        if(!whereClause.equals("")){
            whereClause = whereClause+" AND ";
        }

        // This condition is always appended, so whereClause is never empty past this point and the
        // check below always prefixes the language part with AND.
        whereClause = whereClause + " SMALL_FAMILY.PHOTO_PARSED  != '' ";

        String langClause;
        // The all-products mode checks language on SMALL_FAMILY because LUMINAIRE may not be
        // joined there. The other two modes check it on LUMINAIRE.
        if(isFragmentAllProducts){
            langClause = " SMALL_FAMILY.LANG = "+MyApplication.LANG;
        }else{
            langClause = " LUMINAIRE.LANG = "+MyApplication.LANG;
        }
        //если where clause содержит что-то дописываем в него AND+langClause
        if(!whereClause.equals("")){
            langClause =" AND"+langClause;
        }

        //присоединяем все к начальному SQL
        if(isFragmentAllProducts) {
            // GROUP BY SMALL_FAMILY.KEY folds the extra rows from the luminaire and usage joins
            // into one row per family.
            sql = sql + " WHERE " + whereClause + langClause + " GROUP BY SMALL_FAMILY.KEY ORDER BY SMALL_FAMILY.TITLE";
        }else if(isCount) {
            // The count query needs no ordering or paging, since it returns a single row.
            sql = sql + " WHERE " + whereClause + langClause;
        }else {
            // The offset moves before the text is built. So the first page is asked for with
            // isPaginat false (OFFSET 0), and each later call passes true, giving 30, then 60, and
            // so on. Any call with true advances one page, even if it repeats a request.
            if (isPaginat) {
                offset = offset + LIMIT;
            }
            // sf_title is the alias for SMALL_FAMILY.TITLE from the select list above.
            sql = sql + " WHERE " + whereClause + langClause + " ORDER BY  sf_title" + " LIMIT " + LIMIT + " OFFSET " + offset;
        }
        return sql;
    }

    /**
     * No add, remove or clear method touches the offset, so a changed filter combination keeps the
     * old page position until this is called.
     */
    public void clearOffset(){
        offset=0;
    }

    /**
     * Appends one IN condition for a non-empty set to the clause built so far and returns the new
     * text. An empty set returns the clause unchanged, so listToArray never receives an empty set
     * from here.
     */
    private String createWhereClauseForFileld(String currentWhereClause, String whereField, HashSet<String> inThisSet ){
        //если множество не пустое, создаем условие для этого множества
        if(inThisSet.size()!=0) {
            //если уже существующее условие не пустое, добавляет перед новым условием AND
            if (!currentWhereClause.equals("")) {
                currentWhereClause = currentWhereClause + " AND ";
            }
            //присоединяет новое условие к существующему
            currentWhereClause= currentWhereClause + whereField +" IN "+listToArray(inThisSet);
        }
        return currentWhereClause;
    }

    /**
     * Renders the values as a bracketed, comma-separated list of SQL string literals in the
     * collection's iteration order. Example: {"a", "b'c"} gives ('a', 'b''c'), and a single value
     * gives ('a'). An empty collection yields an empty string, because the loop body never runs.
     */
    public static String listToArray(Collection<String> set) {
        int i=0;
        int max = set.size()-1;
        StringBuilder result = new StringBuilder();
        for (String s : set) {
            // The opening bracket is written together with the first element, so nothing at all is
            // written for an empty collection.
            if(i==0){
                result.append("(");
            }
            result.append("'");
            //кавычки внутри значения экранируются удвоением
            result.append(String.valueOf(s).replace("'", "''"));
            result.append("'");
            // max is size minus one, so the last element closes the bracket and every earlier
            // element is followed by a comma.
            if(i==max){
                result.append(")");
            }else{
                result.append(", ");
            }
            i++;
        }
        return result.toString();
    }

    //очищение всех фильтров в группе
    public void clearFilterGroup(int filterType){
        // filterType is one of FilterGroupItem's FIELD_ constants. Any other value leaves every
        // set as it is, and the offset is never reset here.
        switch (filterType){
            case FilterGroupItem.FIELD_APPLICATION:
                applications.clear();
                break;
            case FilterGroupItem.FIELD_TYPE_OF_PRODUCT:
                typesOfProduct.clear();
                break;
            case FilterGroupItem.FIELD_TYPE_OF_INSTALLATION:
                typesOfInstallation.clear();
                break;
            case FilterGroupItem.FIELD_USAGE:
                usages.clear();
                break;
            case FilterGroupItem.FIELD_LAMPTYPE:
                lamptypes.clear();
                break;
            case FilterGroupItem.FIELD_CLIMATIC_ZONE:
                climaticZones.clear();
                break;
            case FilterGroupItem.FIELD_TEMEPERATURE_RANGE:
                temperatureRange.clear();
                break;
            case FilterGroupItem.FIELD_BALLAST_TYPE:
                ballastType.clear();
                break;
            case FilterGroupItem.FIELD_EXPLOSION_PROOF:
                explosionProof.clear();
                break;
            case FilterGroupItem.FIELD_COLOR:
                color.clear();
                break;
            case FilterGroupItem.FIELD_EMERGENCY_POWER_SUPPLY:
                ePS.clear();
                break;
            case FilterGroupItem.FIELD_SUSTAINABILITY:
                sustainability.clear();
                break;
            case FilterGroupItem.FIELD_IP:
                ipClass.clear();
                break;
            case FilterGroupItem.FIELD_FIRE_PROTECTION:
                fireProtection.clear();
                break;
            case FilterGroupItem.FIELD_MECHANICAL_SHOCK_PROTECTION:
                mechanicalSchockPtotection.clear();
                break;
            case FilterGroupItem.FIELD_VOLTAGE:
                voltage.clear();
                break;
            case FilterGroupItem.FIELD_PROTECTION_CLASS:
                protectionClass.clear();
                break;
        }

    }

    /**
     * Empties all seventeen sets but leaves the paging offset unchanged.
     */
    public void clearAllFilters(){
        applications.clear();
        typesOfProduct.clear();
        typesOfInstallation.clear();
        climaticZones.clear();
        lamptypes.clear();
        usages.clear();
        voltage.clear();
        mechanicalSchockPtotection.clear();
        fireProtection.clear();
        ipClass.clear();
        sustainability.clear();
        ePS.clear();
        color.clear();
        explosionProof.clear();
        temperatureRange.clear();
        ballastType.clear();
        protectionClass.clear();

    }

    /**
     * Rebuilds instances through the private Parcel constructor below.
     */
    public static final Creator<FilterCondition> CREATOR = new Creator<FilterCondition>() {
        @Override
        public FilterCondition createFromParcel(Parcel in) {
            return new FilterCondition(in);
        }

        @Override
        public FilterCondition[] newArray(int size) {
            return new FilterCondition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the sets in exactly the order writeToParcel writes them. Changing one order without
     * the other hands each list to the wrong group.
     */
    private FilterCondition(Parcel parcel){
        applications = filterConditionParcel(parcel);
        typesOfProduct = filterConditionParcel(parcel);
        typesOfInstallation = filterConditionParcel(parcel);
        usages = filterConditionParcel(parcel);
        climaticZones = filterConditionParcel(parcel);
        lamptypes = filterConditionParcel(parcel);
        temperatureRange = filterConditionParcel(parcel);
        ballastType = filterConditionParcel(parcel);
        explosionProof = filterConditionParcel(parcel);
        color = filterConditionParcel(parcel);
        ePS = filterConditionParcel(parcel);
        sustainability = filterConditionParcel(parcel);
        ipClass = filterConditionParcel(parcel);
        fireProtection = filterConditionParcel(parcel);
        mechanicalSchockPtotection = filterConditionParcel(parcel);
        voltage = filterConditionParcel(parcel);
        protectionClass = filterConditionParcel(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelList(dest, applications);
        writeToParcelList(dest, typesOfProduct);
        writeToParcelList(dest, typesOfInstallation);
        writeToParcelList(dest, usages);
        writeToParcelList(dest, climaticZones);
        writeToParcelList(dest, lamptypes);
        writeToParcelList(dest, temperatureRange);
        writeToParcelList(dest, ballastType);
        writeToParcelList(dest, explosionProof);
        writeToParcelList(dest, color);
        writeToParcelList(dest, ePS);
        writeToParcelList(dest, sustainability);
        writeToParcelList(dest, ipClass);
        writeToParcelList(dest, fireProtection);
        writeToParcelList(dest, mechanicalSchockPtotection);
        writeToParcelList(dest, voltage);
        writeToParcelList(dest, protectionClass);
    }

    /**
     * The set is copied into a list because it is written with Parcel's string-list call. Element
     * order follows the HashSet's iteration.
     */
    private void writeToParcelList(Parcel dest, HashSet<String> hashSet){
        List<String> list = new ArrayList<>(hashSet);
        dest.writeStringList(list);
    }

    /**
     * Reads one list written by writeToParcelList and turns it back into a set, dropping any
     * repeats.
     */
    private HashSet<String> filterConditionParcel(Parcel parcel){
        List<String> list = new ArrayList<>();
        parcel.readStringList(list);
        return new HashSet<>(list);
    }
}
