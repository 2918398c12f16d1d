/*
 * Describes one filter group offered to the user: a title, a FIELD_ type constant and a list of
 * FilterChildItem entries. The entries are built either from a database table or as a fixed yes/no
 * pair. The FIELD_ values are the same ones FilterCondition.clearFilterGroup switches on, which
 * ties each group to one key set there. The isAnyChildSelected flag is cached and changes only
 * through setAnyChildSelected or clearAllFilterFields, so it is stale until setAnyChildSelected
 * runs after a child's selection changes. A group travels in a parcel together with its children,
 * flag and type.
 */
package ru.cynetro.ltcompany.products.filter;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.database.parser.Application;
import ru.cynetro.ltcompany.database.parser.BaseElement;

public class FilterGroupItem<T extends BaseElement> implements Parcelable{
    private String title;
    private List<FilterChildItem> items;
    private boolean isAnyChildSelected;
    private int type;

    public static final int FIELD_APPLICATION = 0;
    public static final int FIELD_TYPE_OF_PRODUCT = 1;
    public static final int FIELD_TYPE_OF_INSTALLATION = 2;
    public static final int FIELD_USAGE = 3;
    public static final int FIELD_LAMPTYPE = 4;
    public static final int FIELD_CLIMATIC_ZONE = 5;
    public static final int FIELD_TEMEPERATURE_RANGE = 6;
    public static final int FIELD_BALLAST_TYPE = 7;
    public static final int FIELD_EXPLOSION_PROOF = 8;
    public static final int FIELD_COLOR = 9;
    public static final int FIELD_EMERGENCY_POWER_SUPPLY = 10;
    public static final int FIELD_SUSTAINABILITY = 11;
    public static final int FIELD_IP= 12;
    public static final int FIELD_FIRE_PROTECTION= 13;
    public static final int FIELD_MECHANICAL_SHOCK_PROTECTION= 14;
    public static final int FIELD_VOLTAGE= 15;
    public static final int FIELD_PROTECTION_CLASS= 16;

    /**
     * Titles of placeholder rows. The database constructor leaves these out of the list, along
     * with empty titles.
     */
    public static final String EMPTY_NO_VALUES_RU = "Нет значения";
    public static final String EMPTY_NO_VALUES_EN = "No value";

    /**
     * Keys given to the yes and no children by the two-choice constructor.
     */
    public static final String FIELD_DATA_YES = "1";
    public static final String FIELD_DATA_NO = "0";



    //конструктор создающий группу и ее поля из БД
    public FilterGroupItem(String title, Class<T> clazz, int filterType){
        items= new ArrayList<>();

        this.title = title;
        this.type = filterType;
        List<T> itemsElement;

        //если это поле "применение", нужны только применения, которые используются в таблице SMALL_FAMILY
        if(filterType == FilterGroupItem.FIELD_APPLICATION){
            // The application group lists only applications referenced by some SMALL_FAMILY row,
            // in the current language and with a non-empty teaser. GROUP BY removes the repeats
            // the join produces, one per referencing family.
            String select = "SELECT APPLICATION.*  FROM APPLICATION INNER JOIN SMALL_FAMILY ON SMALL_FAMILY.APPLICATIONID = APPLICATION.KEY " +
                    "WHERE APPLICATION.LANG = "+MyApplication.LANG+" AND APPLICATION.TEASER_PARSED != '' " +
                    "GROUP BY APPLICATION.KEY ORDER BY APPLICATION.TITLE";
            itemsElement = new ArrayList<>();
            Cursor c = Application.getRawData(select, null);
            // A failure while reading is printed, and the group keeps the items read so far. The
            // cursor is closed either way.
            try{
                while (c.moveToNext()){
                    Application application = new Application();
                    // Only key and title are copied from each row, which is all the child items
                    // use here.
                    application.setKey(c.getString(c.getColumnIndex("KEY")));
                    application.setTile(c.getString(c.getColumnIndex("TITLE")));
                    itemsElement.add((T)application);
                }

            }catch (Exception e){
                e.printStackTrace();
            }finally {
                c.close();
            }

        }else {
            // Every other group loads all rows of clazz's table in the current language, ordered
            // by TITLE.
            itemsElement = BaseElement.find(clazz, "LANG = ?", new String[]{String.valueOf(MyApplication.LANG)}, null, "TITLE", null);
        }
        for(T element : itemsElement){
            FilterChildItem item = new FilterChildItem(element);
            // Placeholder and empty titles are skipped, so such a group can end up with fewer
            // children than rows, or none.
            if(!item.getTitle().equals(EMPTY_NO_VALUES_RU) && !item.getTitle().equals(EMPTY_NO_VALUES_EN) && !item.getTitle().equals("")) {
                items.add(item);
            }
        }
    }

    //конструктор создающий группу и ее поля: ДА/НЕТ
    public FilterGroupItem(String title, int filterType, Context context) {
        // Yes/no groups skip the database and the title filter. Both children are always present,
        // yes first.
        items = new ArrayList<>();

        this.title = title;
        this.type = filterType;

        List<BaseElement> itemsElement = new ArrayList<>();

        BaseElement beYes = new BaseElement();
        beYes.setKey(FIELD_DATA_YES);
        beYes.setTitle(context.getString(R.string.yes));

        BaseElement beNo = new BaseElement();
        beNo.setKey(FIELD_DATA_NO);
        beNo.setTitle(context.getString(R.string.no));

        itemsElement.add(beYes);
        itemsElement.add(beNo);

        for (BaseElement element : itemsElement) {
            FilterChildItem item = new FilterChildItem(element);
            items.add(item);
        }
    }

    /**
     * Reads fields in the same order writeToParcel writes them: title, children, flag byte, type.
     */
    private FilterGroupItem(Parcel in) {
        items = new ArrayList<>();
        title = in.readString();
        in.readTypedList(items, FilterChildItem.CREATOR);
        isAnyChildSelected = in.readByte() != 0;
        type = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public List<FilterChildItem> getItems() {
        return items;
    }

    public boolean isAnyChildSelected() {
        return isAnyChildSelected;
    }

    /**
     * Recomputes the flag by scanning children and stopping at the first selected one. With no
     * children, or none selected, the flag becomes false.
     */
    public void setAnyChildSelected() {
        for(FilterChildItem child : items){
            if(child.isSelected()){
                isAnyChildSelected = true;
                return;
            }
        }
        isAnyChildSelected = false;
    }

    public int getType() {
        return type;
    }

    /**
     * Deselects every child and sets the flag false directly, without rescanning.
     */
    public void clearAllFilterFields(){
        for (FilterChildItem child : items){
            child.setSelected(false);
        }
        isAnyChildSelected = false;
    }

    public static final Creator<FilterGroupItem> CREATOR = new Creator<FilterGroupItem>() {
        @Override
        public FilterGroupItem createFromParcel(Parcel source) {
            return new FilterGroupItem(source);
        }

        @Override
        public FilterGroupItem[] newArray(int size) {
            return new FilterGroupItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(items);
        dest.writeByte((byte) (isAnyChildSelected ? 1 : 0));
        dest.writeInt(type);
    }
}
