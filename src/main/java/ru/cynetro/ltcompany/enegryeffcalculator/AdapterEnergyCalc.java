/*
 * Feeds the activity's luminaire list to the horizontal list view. It holds that same list object,
 * so deleteItem changes the activity's data directly and then calls the listener so the activity
 * can update. Each cell is one reused ViewItemEnergyEff, told whether its item is the trailing
 * placeholder. The currency is kept here and pushed to every cell on rebind.
 */
package ru.cynetro.ltcompany.enegryeffcalculator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdapterEnergyCalc extends BaseAdapter {
    private ArrayList<ItemForEnergyCalc> items;
    private Context context;
    private OnAddItemClickListener listener;
    private String currentCurrency;

    public AdapterEnergyCalc(ArrayList<ItemForEnergyCalc> items, Context context, String currentCurrency,
                             OnAddItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.currentCurrency = currentCurrency;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemForEnergyCalc getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemEnergyEff view;
        boolean isEmpty = false;

        if (convertView == null) {
            // Recycled views are reused; the list only ever holds this adapter's cells, so the
            // cast matches.
            view = ViewItemEnergyEff_.build(context);
        } else {
            view = (ViewItemEnergyEff) convertView;
        }

        if (getItem(position) instanceof EmptyItemEnergCalc) {
            isEmpty = true;
        }

        view.bind(getItem(position), this, isEmpty, currentCurrency, listener);
        return view;
    }

    public void deleteItem(ItemForEnergyCalc item) {
        // Size 2 is one real item plus the placeholder; clearing the list leaves no placeholder,
        // and the empty view shows instead.
        if (items.size() == 2) {
            items.clear();
        } else {
            items.remove(item);
            // Removing from a full list of ten real items leaves nine with no placeholder, so one
            // is appended to allow adding again.
            if (!(items.get(items.size() - 1) instanceof EmptyItemEnergCalc)) {
                items.add(new EmptyItemEnergCalc());
            }
        }
        // The listener is called before notifyDataSetChanged, so it already sees the changed list.
        listener.onDeleteItemClick();
        notifyDataSetChanged();
    }

    public ArrayList<ItemForEnergyCalc> getAllItems() {
        return items;
    }

    public boolean isContainsNotLed() {
        for (ItemForEnergyCalc item : items) {
            if (!(item instanceof EmptyItemEnergCalc) && !item.isLed()) {
                return true;
            }
        }

        return false;
    }

    public void setCurrency(String currency) {
        currentCurrency = currency;
        notifyDataSetChanged();
    }

    public boolean isCurrencyEnabled() {
        if (items.size() != 0) {
            for (ItemForEnergyCalc item : items) {
                if (!(item instanceof EmptyItemEnergCalc)) {
                    // A zero price in either currency counts as missing and turns currency choice
                    // off; an empty list allows it.
                    if (item.getModelPriceRur() == 0 || item.getModelPriceEur() == 0) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return true;
        }
    }

    public interface OnAddItemClickListener {
        void onAddItemClick();

        void onDeleteItemClick();
    }
}
