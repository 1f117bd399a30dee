package com.miretor.wings.ui;

import android.widget.CompoundButton;

/**
 * Runs its Runnable on every check change and ignores the new checked state.
 */
class ViewFinder$4 implements CompoundButton.OnCheckedChangeListener {
   Runnable onCheckedRunnable;

   ViewFinder$4(Runnable onCheckedRunnable) {
      this.onCheckedRunnable = onCheckedRunnable;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      this.onCheckedRunnable.run();
   }
}
