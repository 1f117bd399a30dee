/*
 * Base dialog fragment that dismisses on any button click and reads its title and message from the
 * arguments bundle under "title" and "message".
 */
package com.miretor.wings.utility;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.miretor.wings.ui.DialogFragmentActivity;

public abstract class DialogFragmentHelper extends DialogFragment
        implements DialogInterface.OnClickListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling passes request code 0 to handleCancel.
        handleCancel(0);
    }

    protected void handleCancel(int requestCode) {
        final DialogFragmentActivity activity = (DialogFragmentActivity) getActivity();

        if (activity != null) {
            getArguments();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button dismisses the dialog; subclasses override this to react to the button.
        dialog.dismiss();
    }

    protected String getMessage() {
        // Requires arguments to have been set; otherwise getArguments returns null and this
        // throws.
        return getArguments().getString("message");
    }

    protected String getTitle() {
        return getArguments().getString("title");
    }
}
