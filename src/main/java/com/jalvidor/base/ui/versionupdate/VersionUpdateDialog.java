/*
 * newInstance stores the VersionEn in the fragment arguments, and onCreate reads it back and makes
 * the dialog uncancelable when need_update is set. onCreateView fills the title and notes, and
 * hides the progress bar and, for a forced update, the cancel button. Tapping update calls
 * UpdateService.startUpgrade. A forced update then registers with UpdateListenerHub, so onProgress
 * and onFailed drive the bar. onDismiss always unregisters from the hub and then calls
 * mDelegate.onDismiss when a delegate is set.
 */
package com.jalvidor.base.ui.versionupdate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.BaseDialogFragment;

/**
 * Offers a new app version: its number and notes, "update" and, unless the update is forced,
 * "cancel". Update starts the download in UpdateService; a forced update keeps the dialog open
 * with the download progress. The host activity is told when the dialog goes away.
 */
public class VersionUpdateDialog extends BaseDialogFragment<VersionUpdateDialog.VersionUpdateListener>
        implements View.OnClickListener, UpdateListenerHub.UpdateListener {

    /**
     * Never null after onCreate, so the view and click code read its fields without checks.
     */
    private VersionEn version;
    private Button updateButton;
    private Button cancelButton;
    private ProgressBar progressBar;

    public interface VersionUpdateListener {
        void onDismiss();
    }

    /**
     * Passed through the arguments Bundle, which the fragment framework restores when it recreates
     * the dialog.
     */
    public static VersionUpdateDialog newInstance(VersionEn version) {
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        Bundle args = new Bundle();
        args.putParcelable("version", version);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument falls back to an empty VersionEn. With need_update false by default,
        // the dialog then stays cancelable and shows cancel.
        version = getArguments() == null ? null : (VersionEn) getArguments().getParcelable("version");
        if (version == null) {
            version = new VersionEn();
        }
        // For a forced update, back and outside taps are ignored, so update is the only way on.
        setCancelable(!version.need_update);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_version_update, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_update_title);
        // Guards a null version number. For example, new_version 3.2 gives the update_to text
        // followed by " v3.2".
        titleView.setText(getString(R.string.update_to) + " v" + (version.new_version == null ? "" : version.new_version));
        ((TextView) view.findViewById(R.id.tv_update_desc)).setText(version.description);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_update);
        // Stays hidden until a forced update begins downloading.
        progressBar.setVisibility(View.GONE);
        updateButton = (Button) view.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.btn_update_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setVisibility(version.need_update ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == updateButton) {
            // The download starts in both cases; only what the dialog does next differs.
            UpdateService.startUpgrade(getActivity(), version.url);
            if (version.need_update) {
                // a forced update waits here for the download
                updateButton.setEnabled(false);
                // Reset to 0 so a retry after onFailed does not start from the old value.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                UpdateListenerHub.getInstance().addListener(this);
            } else {
                // An optional update closes the dialog and leaves the download running in
                // UpdateService.
                dismissAllowingStateLoss();
            }
        } else if (v == cancelButton) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onProgress(int p) {
        // Skips the update if the view has not been built.
        if (progressBar != null) {
            progressBar.setProgress(p);
        }
    }

    @Override
    public void onFailed() {
        // Lets the user tap update again after a failure and hides the stalled bar.
        if (updateButton != null) {
            updateButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, registered or not, so the hub stops calling a dialog that is
        // gone.
        UpdateListenerHub.getInstance().removeListener(this);
        if (mDelegate != null) {
            mDelegate.onDismiss();
        }
    }
}
