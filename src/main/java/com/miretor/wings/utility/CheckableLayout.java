/*
 * A LinearLayout that keeps its own checked flag, exposes it to the drawable state system as
 * state_checked, and pushes each change down to its Checkable descendants. Every change goes
 * through setChecked: toggle calls it, and it refreshes the drawable state and then walks the
 * child tree.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Represents a container layout that included the checkableLayout functionality
 */
public class CheckableLayout extends LinearLayout implements Checkable {
    private boolean checked;
    /**
     * One-element state set shared by all instances, merged into the drawable state while checked.
     */
    private final static int[] checkedState = new int[]{android.R.attr.state_checked};

    public CheckableLayout(Context context) {
        this(context, null);
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Setting the value it already has does nothing, so neither the redraw nor the child walk
        // runs.
        if (this.checked != isChecked) {
            this.checked = isChecked;
            refreshDrawableState();
            setCheckedChild(this);
        }
    }

    /**
     * To be called on child if they implement the Checkable interface when
     * the parent has been set checked or unchecked.
     *
     * @param viewGroup
     */
    private void setCheckedChild(ViewGroup viewGroup) {
        // Depth-first walk: each Checkable child gets this layout's flag, and any ViewGroup child
        // is searched in turn, so checkables at any depth follow the parent.
        for (int c = 0; c < viewGroup.getChildCount(); c++) {
            View child = viewGroup.getChildAt(c);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);

            }
            if (child instanceof ViewGroup) {
                setCheckedChild((ViewGroup) child);
            }

        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to add state_checked.
        final int[] drawableStates = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked())
            mergeDrawableStates(drawableStates, checkedState);

        return drawableStates;
    }
}
