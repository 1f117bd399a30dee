package com.miretor.wings.ui;

import com.afollestad.materialdialogs.f_2;

class AssignDriverActivity$8
extends f_2.e_2 {
    /**
     * Only dismisses the dialog it receives.
     */
    public void d(f_2 dialog) {
        dialog.dismiss();
    }
}
