/*
 * Adapts a list of language groups, each holding database packages, for an ExpandableListView.
 * Each group is drawn as a single TextView with its language title. Each child shows a description
 * line (full or lite, plus a date taken from the revision) and an action label whose text, icon
 * and visibility depend on whether the package is active and on its pending download size. The
 * adapter keeps the caller's list reference, so callers that change groups or children must call
 * notifyDataSetChanged afterward.
 */
package ru.cynetro.ltcompany.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.base.Constants;

public class AdaptePackeges extends BaseExpandableListAdapter {

    private ArrayList<DatabaseTypeFieldParent> items;
    private LayoutInflater inflater;
    private Context context;

    public AdaptePackeges(ArrayList<DatabaseTypeFieldParent> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Returns the backing list itself, so changes made through it show up in the adapter.
     */
    public ArrayList<DatabaseTypeFieldParent> getItems() {
        return items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).childs.size();
    }

    @Override
    public DatabaseTypeFieldParent getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public DatabaseTypeFieldChild getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).childs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups; hasStableIds returns false
        // so the list does not rely on them surviving data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int positionGroup, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv;
        // Reuses the recycled view when one is given; the root of the title layout is cast to
        // TextView.
        if (convertView == null) {
            tv = (TextView) inflater.inflate(R.layout.item_settings_package_title, null);
        } else {
            tv = (TextView) convertView;
        }
        // Any language other than the two known constants gets an empty title, so a recycled view
        // never keeps a stale label.
        if (getGroup(positionGroup).lang == Constants.LANG_RUS) {
            tv.setText(context.getString(R.string.settingsRussianPackages));
        } else if (getGroup(positionGroup).lang == Constants.LANG_ENG) {
            tv.setText(context.getString(R.string.settingsEnglishPackages));
        } else {
            tv.setText("");
        }
        return tv;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int positionGroup, int positionInternal, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_settings_package_value, null);
        } else {
            view = convertView;
        }
        TextView textViewTitle = (TextView) view.
                findViewById(R.id.textViewSettingsPackageDescription);
        TextView textViewAction = (TextView) view.
                findViewById(R.id.textViewSettingsPackageAction);

        DatabaseTypeFieldChild item = getChild(positionGroup, positionInternal);
        // A nonzero size on an active package means an update is pending and adds the update icon;
        // size zero clears the icon so a recycled view does not keep one.
        if (item.isActive) {
            textViewAction.setText(context.getString(R.string.settingsActive));
            // ненулевой размер означает, что для базы есть обновление
            if (item.size != 0) {
                textViewAction.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_settings_update, 0);
            } else if (item.size == 0) {
                textViewAction.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        0, 0);
            }
        }

        // The action label is hidden only when the package is inactive and there is nothing to
        // download.
        if (!item.isActive && item.size == 0) {
            textViewAction.setVisibility(View.GONE);
        } else {
            textViewAction.setVisibility(View.VISIBLE);
        }

        // Inactive packages with a size show megabytes to two decimals, e.g. 12.345 becomes "12.35
        // Mb". The update icon marks packages with a stored revision, and the download icon marks
        // packages known only from the server.
        if (!item.isActive && item.size != 0) {
            textViewAction.setText(String.format("%.2f", item.size) + " Mb");
            if (item.revision_id != null) {
                textViewAction.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_settings_update, 0);
            } else {
                textViewAction.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.icon_settings_download, 0);
            }
        }

        String titleTextViewPackageCompability = "";

        // ставим пояснение к пакету - фулл или лайт
        if (item.compact) {
            titleTextViewPackageCompability = context.getString(R.string.settingsLiteTitle);
        }
        else {
            titleTextViewPackageCompability = context.getString(R.string.settimgsFullTitle);
        }

        // если у базы есть ревизия, то добавляем её дату
        if (item.revision_id != null) {
            StringBuilder version = new StringBuilder();
            // Ids of eight or more characters are reordered from the first eight, e.g. "20140315"
            // becomes "15.03.2014"; shorter ids are shown unchanged.
            if (item.revision_id.length() >= 8) {
                version.append(item.revision_id.substring(6, 8));
                version.append(".");
                version.append(item.revision_id.substring(4, 6));
                version.append(".");
                version.append(item.revision_id.substring(0, 4));
            }
            else {
                version.append(item.revision_id);
            }
            titleTextViewPackageCompability += " (" + version.toString() + ")";
        }

        textViewTitle.setText(titleTextViewPackageCompability);

        return view;
    }

    @Override
    public boolean isChildSelectable(int positionGroup, int positionInternal) {
        // Every child is selectable so the activity's child click listener receives taps.
        return true;
    }
}
