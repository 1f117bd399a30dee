package com.miretor.wings.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog for an item fulfilled by the marketplace. Nothing in the app opens it; its generated
 * binding wires the title and the add-image, close and done handlers, which go to the listener.
 */
public class SouqFBSItemDialog extends DialogFragment {
    TextView dialogTitle;
    private OnSouqItemClickListener listener;

    public void addImage(View view) {
        if (listener != null) listener.onAddImage();
    }

    public void close(View view) {
        if (listener != null) listener.onClose();
        dismiss();
    }

    void done(View view) {
        if (listener != null) listener.onDone();
        dismiss();
    }

    public void setListener(OnSouqItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSouqItemClickListener {
        void onAddImage();

        void onClose();

        void onDone();
    }
}
