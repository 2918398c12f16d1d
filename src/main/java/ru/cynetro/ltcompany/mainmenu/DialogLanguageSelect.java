/*
 * Shows a dialog that cannot be cancelled and lists Russian and English. A tap passes the language
 * code "ru" or "en" to the hosting activity through OnLanguageSelectistener and then dismisses the
 * dialog, so the activity must implement that interface.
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

public class DialogLanguageSelect extends SimpleDialogFragment {

    /**
     * Used as the fragment manager tag when the dialog is shown.
     */
    public static String TAG = "DialogLanguageSelect";

    public interface OnLanguageSelectistener {

        /**
         * Receives the two-letter code chosen in build, either "ru" or "en".
         */
        public void onLanguageSelect(String language);
    }

    public static void show(FragmentActivity activity) {
        DialogLanguageSelect dialog = new DialogLanguageSelect();
        // Turning off cancel means the dialog closes only once a language is picked.
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {

        builder.setTitle(getString(R.string.settingsSelectLanguage));
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_language_select, null);

        builder.setView(layout);
        ListView listView = (ListView) layout.findViewById(android.R.id.list);
        // The order of adds sets the order of the list, with Russian first.
        ArrayList<String> languages = new ArrayList<String>();
        languages.add(getString(R.string.settingLanguageRussian));
        languages.add(getString(R.string.settingsLanguageEnglish));
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, languages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                // The cast throws ClassCastException if the host activity does not implement the
                // listener.
                OnLanguageSelectistener languageSelectListener = (OnLanguageSelectistener) getActivity();
                if (languageSelectListener == null) {
                    dismiss();
                }

                // Labels are compared as text and then mapped to fixed codes, so the codes do not
                // depend on the UI language; a label that matches neither does nothing.
                if (adapter.getItem(position).equals(getString(R.string.settingLanguageRussian))) {
                    languageSelectListener.onLanguageSelect("ru");
                    dismiss();
                } else if (adapter.getItem(position).equals(getString(R.string.settingsLanguageEnglish))) {
                    languageSelectListener.onLanguageSelect("en");
                    dismiss();
                }

            }
        });
        return builder;
    }

}
