/*
 * Connects a SouqFBSItemDialog to its layout. The constructor finds the title text view and three
 * clickable views inside the given source view, keeps the clickable ones, and sends their clicks
 * to the dialog's addImage, close and done methods. unbind undoes this exactly once: it clears the
 * dialog's field, removes the listeners and drops the stored views. A second call to unbind
 * throws.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class SouqFBSItemDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a null value means the bindings are already cleared.
     */
    private SouqFBSItemDialog target;

    private View addImageView;
    private View closeView;
    private View doneView;

    public SouqFBSItemDialog_ViewBinding(final SouqFBSItemDialog target, View source) {
        this.target = target;

        View view;
        target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_add_image, "method 'addImage'");
        addImageView = view;
        // ButterKnife's debouncing listener ignores a repeat click that arrives before it re-arms,
        // so a quick double tap calls addImage only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addImage(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fab_done, "method 'done'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SouqFBSItemDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before anything else, so any later unbind call fails at the check
        // above.
        this.target = null;

        target.dialogTitle = null;

        // The anonymous listeners capture the dialog, so removing them stops the views from
        // keeping it reachable.
        addImageView.setOnClickListener(null);
        addImageView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
