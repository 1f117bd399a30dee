/*
 * Click listener closing the MaterialDialog in its dialog field, which must be assigned first.
 */
package com.miretor.wings.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DismissListener implements View.OnClickListener {
    MaterialDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
