/*
 * Shows a progress dialog that the caller keeps updating during a long task. show puts the message
 * and the start visibility of the cancel block into the arguments, and onCreate reads them back.
 * build inflates the layout and stores its views in public fields, which the two updateDialog
 * methods change later. This means updateDialog may be called only after build has run. Tapping
 * the cancel block reports REQ_CANCEL_PROGRESS through the dialog listener's neutral button
 * callback and then dismisses the dialog.
 */
package ru.cynetro.ltcompany.mainmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import org.androidannotations.annotations.EFragment;

import ru.cynetro.ltcompany.R;

@EFragment
public class DialogProgress extends SimpleDialogFragment {
    public static String TAG = "DialogProgress";
    /**
     * Request code given to onNeutralButtonClicked so the listener can tell this cancel apart from
     * other dialogs.
     */
    public static int REQ_CANCEL_PROGRESS = 100;
    public TextView textViewPercentage;
    public TextView textViewMegabytes;
    public TextView textViewMessage;
    public ProgressBar progressBar;
    public View viewCancelBlock;

    private String message;
    private boolean showCaclelButtonOnStart = false;

    public static void show(FragmentActivity activity, boolean isCancelable, String message, boolean showCaclelButtonOnStart) {
        // DialogProgress_ is the subclass that AndroidAnnotations generates for @EFragment, so it
        // is the one that gets created.
        DialogProgress dialog = new DialogProgress_();
        Bundle args = new Bundle();
        args.putString("message", message);
        // The "cancaleable" key holds only whether the cancel block is visible at first; whether
        // the dialog itself can be cancelled is set by setCancelable.
        args.putBoolean("cancaleable", showCaclelButtonOnStart);
        dialog.setCancelable(isCancelable);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString("message", "");
            // When a key is missing, the defaults are an empty message and a hidden cancel block.
            showCaclelButtonOnStart = getArguments().getBoolean("cancaleable", false);
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_progress, null);
        builder.setView(layout);

        textViewMegabytes = (TextView) layout.findViewById(R.id.textViewProgressMegabytes);
        textViewMessage = (TextView) layout.findViewById(R.id.textViewProgressMessage);
        textViewPercentage = (TextView) layout.findViewById(R.id.textViewProgressPercentage);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBarDialog);
        // The bar starts indeterminate until an update supplies a percentage.
        progressBar.setIndeterminate(true);

        viewCancelBlock = layout.findViewById(R.id.viewDialogCancelBlock);
        viewCancelBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialogListener().onNeutralButtonClicked(REQ_CANCEL_PROGRESS);
                dismiss();
            }
        });

        if (showCaclelButtonOnStart) {
            viewCancelBlock.setVisibility(View.VISIBLE);
        } else
            viewCancelBlock.setVisibility(View.GONE);

        // message stays null only when no arguments were set, in which case the layout's own text
        // is kept.
        if (message != null)
            textViewMessage.setText(message);
        return builder;
    }


    public void updateDialog(String message, String megabytes, int persentage, boolean isIntermediateProgress, boolean isCanceble) {
        //if isIntermediateProgress == true then persentage unavailable
        if (progressBar.isIndeterminate() != isIntermediateProgress)
            progressBar.setIndeterminate(isIntermediateProgress);
        // In determinate mode, for example, persentage 42 shows "42%" and sets the bar progress to
        // 42, with megabytes shown as passed.
        if (!isIntermediateProgress) {
            textViewMegabytes.setVisibility(View.VISIBLE);
            textViewPercentage.setVisibility(View.VISIBLE);
            textViewMegabytes.setText(megabytes);
            textViewPercentage.setText(persentage + "%");
            progressBar.setProgress(persentage);
        } else {
            textViewMegabytes.setVisibility(View.GONE);
            textViewPercentage.setVisibility(View.GONE);
        }
        textViewMessage.setText(message);
        // Kept so that the field matches the text on screen.
        this.message = message;

        // The cancel block can be shown or hidden again on each update, whatever it was at start.
        if (isCanceble) {
            viewCancelBlock.setVisibility(View.VISIBLE);
        } else
            viewCancelBlock.setVisibility(View.GONE);
    }

    /**
     * Resets the dialog to indeterminate progress and hides the counters, but leaves the cancel
     * block as it was.
     */
    public void updateDialog(String message) {
        textViewMegabytes.setVisibility(View.GONE);
        textViewPercentage.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
        textViewMessage.setText(message);
        this.message = message;
    }

}
