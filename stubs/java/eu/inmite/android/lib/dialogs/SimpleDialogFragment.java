/* Stand-in for android-styled-dialogs' SimpleDialogFragment (library not served): only the members this app calls. */
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Title / message / OK-Cancel dialog. A button click reaches the {@link ISimpleDialogListener}
 * with the dialog's request code, then the dialog closes. Subclasses override build for their
 * own content.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "sdf_title";
    private static final String ARG_MESSAGE = "sdf_message";
    private static final String ARG_POSITIVE = "sdf_positive";
    private static final String ARG_NEGATIVE = "sdf_negative";
    private static final String ARG_REQUEST_CODE = "sdf_request_code";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        final Bundle args = getArguments();
        builder.setTitle(args.getString(ARG_TITLE));
        builder.setMessage(args.getString(ARG_MESSAGE));
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(args.getInt(ARG_REQUEST_CODE));
                    }
                    dismiss();
                }
            });
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(args.getInt(ARG_REQUEST_CODE));
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * The target fragment if it is a listener, else the activity if it is one, else null.
     */
    protected ISimpleDialogListener getDialogListener() {
        Fragment target = getTargetFragment();
        if (target instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) target;
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    public static class SimpleDialogBuilder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private String tag;
        private boolean cancelable = true;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            args.putString(ARG_POSITIVE, context.getString(textResourceId));
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            args.putString(ARG_NEGATIVE, context.getString(textResourceId));
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public SimpleDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public SimpleDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Without setTag the dialog is shown under a null tag, and without setRequestCode the
         * button listeners receive 0, since nothing puts a default into args; the library's
         * builder falls back to its own default tag and request code instead.
         */
        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(cancelable);
            fragment.show(fragmentManager, tag);
            return fragment;
        }
    }
}
