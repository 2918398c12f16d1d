/*
 * The grid calls onCreateActionMode when the mode starts, onItemCheckedStateChanged on every
 * toggle and onActionItemClicked for menu taps. Only the delete item is acted on, and the listener
 * decides what deleting means.
 */
package ru.cynetro.ltcompany.watchlist;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import ru.cynetro.ltcompany.R;

/**
 * Action mode of a multi-select grid: the title shows how many cells are checked, and the delete
 * item hands the checked positions to the listener, then closes the mode (which clears the
 * checks).
 */
public class MultiChoiceImpl implements AbsListView.MultiChoiceModeListener {

    /**
     * The grid this listener is set on; its checked count and positions are read from it rather
     * than from the callback arguments.
     */
    private AbsListView listView;
    private OnMultiChoiceListener listener;

    public MultiChoiceImpl(AbsListView listView, OnMultiChoiceListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The count comes from the grid, so unchecking is counted too: three checked, then one
        // unchecked, shows 2.
        mode.setTitle(String.valueOf(listView.getCheckedItemCount()));
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_watchlist_multichoice, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false: the menu inflated in onCreateActionMode is never changed afterwards.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete_watchlist) {
            // A copy: finishing the mode clears the grid's own array. Keys are adapter positions,
            // and unchecked positions may be missing or false.
            listener.onItemClickMultiChoice(listView.getCheckedItemPositions().clone());
            mode.finish();
            return true;
        }
        // Other items are left unhandled.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    public interface OnMultiChoiceListener {
        void onItemClickMultiChoice(SparseBooleanArray deleteArray);
    }
}
