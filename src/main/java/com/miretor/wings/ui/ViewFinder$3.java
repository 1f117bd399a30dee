package com.miretor.wings.ui;

import android.widget.CompoundButton;

/**
 * Runs the Runnable on every check change, whether the button was checked or unchecked.
 */
class ViewFinder$3 implements CompoundButton.OnCheckedChangeListener {
   Runnable onCheckedRunnable;

   ViewFinder$3(Runnable onCheckedRunnable) {
      this.onCheckedRunnable = onCheckedRunnable;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      this.onCheckedRunnable.run();
   }
}
