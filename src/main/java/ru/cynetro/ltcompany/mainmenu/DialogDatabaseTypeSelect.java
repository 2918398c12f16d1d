/*
 * Shows a dialog that cannot be cancelled and lists the full and compact database types. A tap
 * reports the choice to the hosting activity through OnDatabaseTypeSelectListener and then
 * dismisses the dialog, so the activity must implement that interface.
 */
package ru.cynetro.ltcompany.mainmenu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

import ru.cynetro.ltcompany.R;

public class DialogDatabaseTypeSelect extends SimpleDialogFragment {

    /**
     * Used as the fragment manager tag when the dialog is shown.
     */
    public static String TAG = "DialogDatabaseTypeSelect";

    public interface OnDatabaseTypeSelectListener {

        /**
         * Receives true for the compact database and false for the full one.
         */
        public void onDatabaseTypeSelect(boolean isCompactDatabase);
    }

    public static void show(FragmentActivity activity) {
        DialogDatabaseTypeSelect dialog = new DialogDatabaseTypeSelect();
        // Turning off cancel means the dialog closes only once the user picks an item.
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {

        builder.setTitle(getString(R.string.settingsSelectDatabaseType));
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_databsetype_select, null);

        builder.setView(layout);
        ListView listView = (ListView) layout.findViewById(android.R.id.list);
        // The order of adds sets the order of the list, with full first.
        ArrayList<String> databaseTypes = new ArrayList<String>();
        databaseTypes.add(getString(R.string.settingsFullDatabase));
        databaseTypes.add(getString(R.string.settingsCompacrDatabase));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, databaseTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // The cast throws ClassCastException if the host activity does not implement the
                // listener.
                OnDatabaseTypeSelectListener databaseTypeSelectListener = (OnDatabaseTypeSelectListener) getActivity();
                if (databaseTypeSelectListener == null) {
                    dismiss();
                }

                // Items are matched by their display text, not their position, so reordering the
                // list keeps working; a label that matches neither does nothing.
                if (adapter.getItem(position).equals(getString(R.string.settingsFullDatabase))) {
                    databaseTypeSelectListener.onDatabaseTypeSelect(false);
                    dismiss();
                } else if (adapter.getItem(position).equals(getString(R.string.settingsCompacrDatabase))) {
                    databaseTypeSelectListener.onDatabaseTypeSelect(true);
                    dismiss();
                }

            }
        });
        return builder;
    }

}
