/*
 * Keeps a pair of radio buttons exclusive: when the watched button becomes checked, secondRadio is
 * checked and firstRadio cleared. Unchecking is ignored, and both fields must be set before the
 * listener is attached.
 */
package com.miretor.wings.accounts;

import android.widget.CompoundButton;
import android.widget.RadioButton;

class SecondRadioSelectListener implements CompoundButton.OnCheckedChangeListener {
    RadioButton firstRadio;
    RadioButton secondRadio;
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            firstRadio.setChecked(false);
            secondRadio.setChecked(true);
        }
    }
}
