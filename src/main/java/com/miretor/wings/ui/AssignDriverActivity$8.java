/*
 * Dialog button callback whose positive button only dismisses the dialog.
 */
package com.miretor.wings.ui;

import com.afollestad.materialdialogs.MaterialDialog;

class AssignDriverActivity$8
extends MaterialDialog.ButtonCallback {
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
