/*
 * A LinearLayout base that toggles a child layout between shown and hidden, tracking the state in
 * a flag that subclasses can read and reset. It also provides two lazily built scale animations,
 * one growing from the centre and one shrinking to it.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.miretor.wings.ui.ViewUtils;

public class ExpandableLinearLayout extends LinearLayout {

    /**
     * Shared with subclasses; CouriersView resets it to false so that the next toggle opens.
     */
    protected boolean expanded = false;
    ScaleAnimation fadeInAnimation;
    ScaleAnimation fadeOutAnimation;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    // Hides the layout when expanded, shows it otherwise
    protected void toggleLayout(LinearLayout layout) {
        if (expanded) {
            ViewUtils.setGone(layout, true);
            expanded = false;
        } else {
            ViewUtils.setGone(layout, false);
            expanded = true;
        }
    }

    public Animation getFadeInAnimation() {
        if (fadeInAnimation == null) {
            // Scales from 0 to 1 about the view's centre (0.5 of its own size on each axis).
            fadeInAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // With fill-after off, the view returns to its normal state once the animation ends.
            fadeInAnimation.setFillAfter(false);
            fadeInAnimation.setDuration(199);
        }
        return fadeInAnimation;
    }

    public Animation getFadeOutAnimation() {
        if (fadeOutAnimation == null) {
            // The reverse of the fade-in, from full size down to 0 about the centre.
            fadeOutAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            fadeOutAnimation.setFillAfter(false);
            fadeOutAnimation.setDuration(199);
        }
        return fadeOutAnimation;
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
