package com.miretor.wings.ui;

import android.view.View;

/**
 * Runs the given Runnable on each click and ignores the clicked view.
 */
class ViewFinder$1 implements View.OnClickListener {
   Runnable onClickRunnable;

   ViewFinder$1(Runnable onClickRunnable) {
      this.onClickRunnable = onClickRunnable;
   }

   @Override
   public void onClick(View view) {
      this.onClickRunnable.run();
   }
}
