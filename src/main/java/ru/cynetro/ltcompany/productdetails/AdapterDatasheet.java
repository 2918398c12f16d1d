/*
 * Backs an expandable list of a product's luminaires: each group row shows a luminaire title with
 * an expand indicator, and its single child is a ViewLuminarieInfo bound to the same luminaire.
 * swapData replaces the luminaires together with two strings that are passed on to every child
 * bind. getPositionOfLuminaire lets a caller find the group index for a given luminaire key, for
 * example to open the luminaire a link pointed to.
 */
package ru.cynetro.ltcompany.productdetails;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.R;
import ru.cynetro.ltcompany.baseAdapters.MyBaseExpandableListAdapter;

public class AdapterDatasheet extends MyBaseExpandableListAdapter {
    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the luminaires; a group index equals the list index.
     */
    private ArrayList<ProductDatasheet.LuminaireDatasheet> items = new ArrayList<ProductDatasheet.LuminaireDatasheet>();

    private Context context;

    /**
     * Passed to each child view on every bind.
     */
    private FragmentManager fm;

    /**
     * Both stay null until the first swapData and are then passed unchanged to every child bind.
     */
    private String siteRepresentType;
    private String applicationTitle;

    public AdapterDatasheet(Context context, FragmentManager fm) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.fm = fm;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has exactly one child, which is why getChild ignores childPosition and
        // returns the group's own luminaire.
        return 1;// 1 дочерний элемент - ViewLuminarieInfo
    }

    @Override
    public ProductDatasheet.LuminaireDatasheet getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ProductDatasheet.LuminaireDatasheet getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so after swapData the same id can name a different luminaire;
        // hasStableIds returns false for that reason.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_datasheet_luminaire, null);
            ViewHolderGroup viewHolder = new ViewHolderGroup();
            viewHolder.text = (TextView) vi.findViewById(R.id.textViewProductDatasheetLiminaire);
            vi.setTag(viewHolder);
        }

        ViewHolderGroup holder = (ViewHolderGroup) vi.getTag();
        holder.text.setText(items.get(groupPosition).getTitle());
        // The indicator is set in both states on every bind, since a reused row may still carry
        // the other state's drawable.
        if (isExpanded) {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.group_indicator_expanded, 0);
        } else {
            holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.group_indicator_collapsed, 0);
        }

        return vi;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ViewLuminarieInfo itemView;
        if (convertView == null) {
            // A child view is built only when none is offered for reuse; a recycled one is cast
            // back, so it must come from this adapter.
            itemView = ViewLuminarieInfo_.build(context);
        } else {
            itemView = (ViewLuminarieInfo) convertView;
        }
        // Binding runs on every call, for new and reused views alike.
        itemView.bind(getChild(groupPosition, childPosition), imageFolder, fm, siteRepresentType, applicationTitle);
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    // свап адаптера для обновления данных
    public void swapData(List<ProductDatasheet.LuminaireDatasheet> data, String siteRepresentType,
            String applicationTitle) {
        // The data is copied into the adapter's list and both strings are stored before the list
        // is notified, so the redraw uses the new values.
        items.clear();
        items.addAll(data);
        this.siteRepresentType = siteRepresentType;
        this.applicationTitle = applicationTitle;
        notifyDataSetChanged();
    }

    // Поиск позиции данного ключа лампы и возвращение его, -1 если не найден
    public int getPositionOfLuminaire(String luminaireKey) {
        // Linear scan: for keys [a, b, c] and "b" it returns 1; for an absent key or an empty list
        // it returns -1. equals is called on each stored key, so every luminaire needs a non-null
        // key.
        int i = 0;
        for (ProductDatasheet.LuminaireDatasheet lum : items) {
            if (lum.getKey().equals(luminaireKey)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    static class ViewHolderGroup {
        public TextView text;
    }
}
