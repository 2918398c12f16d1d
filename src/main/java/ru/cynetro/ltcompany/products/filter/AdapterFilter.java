/*
 * Backs an expandable list of filter groups, each holding selectable child items, and styles
 * selected rows bold. Tapping a child flips its flag and reports an add or delete to the listener,
 * with the child key and the group type. It then calls the group's setAnyChildSelected and
 * redraws. A group's clear label is shown only while it has a selection, and it clears the group
 * through both the listener and the group itself. setData, clear and clearAllFilterFields replace,
 * empty or reset the list from outside.
 */
package ru.cynetro.ltcompany.products.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.cynetro.ltcompany.R;

public class AdapterFilter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this initial list with the caller's list without copying it.
     * setData and clear then change that same list in place.
     */
    private List<FilterGroupItem> items = new ArrayList<FilterGroupItem>();
    private OnFilterFildsListener onFilterFildsListener;

    public AdapterFilter(Context context, List<FilterGroupItem> items, OnFilterFildsListener onFilterFildsListener) {
        this.items = items;
        init(context, onFilterFildsListener);
    }

    private void init(Context context, OnFilterFildsListener onFilterFildsListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.onFilterFildsListener = onFilterFildsListener;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getItems().size();
    }

    @Override
    public FilterGroupItem getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public FilterChildItem getChild(int groupPosition, int childPosition) {
        // Each element of a group's list must be a FilterChildItem, since it is cast here.
        return (FilterChildItem) items.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false: the same id can
        // refer to another row after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public void setData(FilterGroupsForLoader groups) {
        // The list is cleared and refilled rather than reassigned, so the caller's list instance
        // stays in use.
        items.clear();
        items.addAll(groups.getFilterGroups());
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolderGroup holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filter_group, parent, false);
            holder = new ViewHolderGroup();
            holder.textTitle = (TextView) convertView.findViewById(R.id.textViewFilterGroupTitle);
            holder.textClear = (TextView) convertView.findViewById(R.id.textViewFilterGroupClearAll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderGroup) convertView.getTag();
        }

        final FilterGroupItem item = getGroup(groupPosition);
        holder.textTitle.setText(item.getTitle());
        // A listener is set only for groups with a selection; otherwise setGroupStyle hides the
        // label.
        if (item.isAnyChildSelected()) {
            holder.textClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of the clear first. The group's own flags are then reset,
                    // and the redraw hides the label and unbolds the children.
                    onFilterFildsListener.onFilterClearGroup(item.getType());
                    item.clearAllFilterFields();
                    notifyDataSetChanged();
                }
            });
        }
        setGroupStyle(item, holder);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderChild holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filter_child, parent, false);
            holder = new ViewHolderChild();
            holder.textTitle = (TextView) convertView.findViewById(R.id.textViewFilterChildTitle);
            holder.root = convertView.findViewById(R.id.viewFilterGroup);
            holder.dividerBot = convertView.findViewById(R.id.vewiFilterChildDividerBot);
            holder.dividerTop = convertView.findViewById(R.id.vewiFilterChildDividerTop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        // Views are recycled, so both dividers are set on every bind: the bottom one shows only on
        // the last child and the top one only on the first. A one-child group shows both.
        if (isLastChild) {
            holder.dividerBot.setVisibility(View.VISIBLE);
        } else {
            holder.dividerBot.setVisibility(View.INVISIBLE);
        }

        if (childPosition == 0) {
            holder.dividerTop.setVisibility(View.VISIBLE);
        } else {
            holder.dividerTop.setVisibility(View.INVISIBLE);
        }

        final FilterChildItem item = getChild(groupPosition, childPosition);
        holder.textTitle.setText(item.getTitle());
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener call depends on the state before the toggle. An unselected child
                // that is tapped sends onFilterFieldAdd(key, type) and then becomes selected; a
                // selected one sends onFilterFieldDelete and becomes unselected.
                if (item.isSelected()) {
                    onFilterFildsListener.onFilterFieldDelete(item.getKey(), getGroup(groupPosition).getType());
                } else {
                    onFilterFildsListener.onFilterFieldAdd(item.getKey(), getGroup(groupPosition).getType());
                }

                item.setSelected(!item.isSelected());
                // Called after the toggle so the group sees the child's new state before the
                // redraw restyles it.
                getGroup(groupPosition).setAnyChildSelected();
                notifyDataSetChanged();
            }
        });
        setChildStyle(item, holder);

        return convertView;
    }

    /**
     * Both branches set every attribute, because a recycled view may still carry the other state's
     * icon, colour and typeface.
     */
    private void setChildStyle(FilterChildItem item, ViewHolderChild holder) {
        if (item.isSelected()) {
            holder.textTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_check_selector, 0);
            holder.textTitle.setTextColor(context.getResources().getColor(R.color.itemTitles));
            holder.textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.textTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.textTitle.setTextColor(context.getResources().getColor(R.color.textDescriptions));
            holder.textTitle.setTypeface(Typeface.MONOSPACE);
        }
    }

    private void setGroupStyle(FilterGroupItem item, final ViewHolderGroup holder) {
        if (item.isAnyChildSelected()) {
            holder.textTitle.setTextColor(context.getResources().getColor(R.color.itemTitles));
            holder.textTitle.setTypeface(Typeface.DEFAULT_BOLD);
            holder.textClear.setVisibility(View.VISIBLE);
        } else {
            holder.textTitle.setTextColor(context.getResources().getColor(R.color.textDescriptions));
            holder.textTitle.setTypeface(Typeface.MONOSPACE);
            // INVISIBLE rather than GONE, so the label keeps its space and the row layout does not
            // shift.
            holder.textClear.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Resets every group and redraws but calls no listener method, so the caller must update its
     * own filter state.
     */
    public void clearAllFilterFields() {
        for (FilterGroupItem group : items) {
            group.clearAllFilterFields();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true as soon as one group reports a selection; an empty list gives false.
     */
    public boolean isAnyFilterFieldSelected() {
        for (FilterGroupItem group : items) {
            if (group.isAnyChildSelected()) {
                return true;
            }
        }
        return false;
    }

    static class ViewHolderGroup {
        public TextView textTitle;
        public TextView textClear;
    }

    static class ViewHolderChild {
        public TextView textTitle;
        public View dividerTop;
        public View dividerBot;
        public View root;
    }

    /**
     * Receives each selection change. The key identifies the child and the type identifies its
     * group.
     */
    public interface OnFilterFildsListener {
        void onFilterFieldDelete(String key, int type);

        void onFilterFieldAdd(String key, int type);

        void onFilterClearGroup(int type);

        void onFilterClearAllFilds();
    }

}
