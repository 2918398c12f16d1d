/* Stand-in for android-styled-dialogs' ProgressDialogFragment (library not served): only the members this app calls. */
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning progress indicator next to a message.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String ARG_MESSAGE = "pdf_message";

    public static ProgressDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        // This stub ignores the context argument, unlike the library, whose builder keeps the
        // context.
        return new ProgressDialogBuilder(fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, 0, pad, pad);
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        TextView message = new TextView(getActivity());
        message.setText(getArguments().getString(ARG_MESSAGE));
        message.setTextSize(16);
        message.setPadding(pad, 0, 0, 0);
        layout.addView(message);
        return builder.setView(layout);
    }

    public static class ProgressDialogBuilder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private String tag;
        private boolean cancelable = true;

        ProgressDialogBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public ProgressDialogBuilder setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
            return this;
        }

        public ProgressDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ProgressDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public DialogFragment show() {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(cancelable);
            fragment.show(fragmentManager, tag);
            return fragment;
        }
    }
}
