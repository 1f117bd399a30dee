package com.miretor.wings.ui;

import android.view.View;

/**
 * Click listener that only runs its Runnable and ignores the view.
 */
class ViewFinder$2 implements View.OnClickListener {
   Runnable onClickRunnable;

   ViewFinder$2(Runnable onClickRunnable) {
      this.onClickRunnable = onClickRunnable;
   }

   @Override
   public void onClick(View view) {
      this.onClickRunnable.run();
   }
}
