/*
 * Connects FeedbackViewDialog's @BindView fields to views in its inflated layout, and
 * ButterKnife.bind(this, view) in the dialog reaches this class. The constructor looks up each
 * view by id in the given root and writes it into the matching field of the target. unbind later
 * nulls the same fields. The object holds the target only between these two calls, and unbind can
 * run just once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yuborexpress.customer.R;

public class FeedbackViewDialog_ViewBinding implements Unbinder {
    private FeedbackViewDialog target;

    /**
     * Any missing id, or a view of the wrong class, makes this constructor throw, and the quoted
     * field name is used in that error message. Fields that were assigned earlier in the
     * constructor stay set.
     */
    public FeedbackViewDialog_ViewBinding(FeedbackViewDialog target, View source) {
        this.target = target;

        // Each lookup searches the source view's hierarchy for the id and casts the result to the
        // declared field type.
        target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
        target.imageBackground = Utils.findRequiredViewAsType(source, R.id.imageLayer, "field 'imageBackground'", RelativeLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title_question, "field 'title'", TextView.class);
        target.statusImage = Utils.findRequiredViewAsType(source, R.id.statusImage, "field 'statusImage'", ImageView.class);
        target.statusText = Utils.findRequiredViewAsType(source, R.id.statusText, "field 'statusText'", TextView.class);
        target.terribleImage = Utils.findRequiredViewAsType(source, R.id.image1, "field 'terribleImage'", ImageView.class);
        target.badLayer = Utils.findRequiredViewAsType(source, R.id.layer1, "field 'badLayer'", LinearLayout.class);
        // Lines are declared as plain View, so findRequiredView is used with no cast.
        target.badLine = Utils.findRequiredView(source, R.id.line, "field 'badLine'");
        target.badImage = Utils.findRequiredViewAsType(source, R.id.image2, "field 'badImage'", ImageView.class);
        target.okLayer = Utils.findRequiredViewAsType(source, R.id.layer2, "field 'okLayer'", LinearLayout.class);
        target.okLine = Utils.findRequiredView(source, R.id.line2, "field 'okLine'");
        target.okImage = Utils.findRequiredViewAsType(source, R.id.image3, "field 'okImage'", ImageView.class);
        target.goodLayer = Utils.findRequiredViewAsType(source, R.id.layer3, "field 'goodLayer'", LinearLayout.class);
        target.goodLine = Utils.findRequiredView(source, R.id.line3, "field 'goodLine'");
        target.goodImage = Utils.findRequiredViewAsType(source, R.id.image4, "field 'goodImage'", ImageView.class);
        target.amazingLayer = Utils.findRequiredViewAsType(source, R.id.layer4, "field 'amazingLayer'", LinearLayout.class);
        target.amazingLine = Utils.findRequiredView(source, R.id.lin4, "field 'amazingLine'");
        target.amazingImage = Utils.findRequiredViewAsType(source, R.id.image5, "field 'amazingImage'", ImageView.class);
        target.commentImage = Utils.findRequiredViewAsType(source, R.id.image_description, "field 'commentImage'", ImageView.class);
        target.commentText = Utils.findRequiredViewAsType(source, R.id.commentText, "field 'commentText'", EditText.class);
        target.feedbackCancel = Utils.findRequiredViewAsType(source, R.id.feedbackCancel, "field 'feedbackCancel'", Button.class);
        target.feedbackSend = Utils.findRequiredViewAsType(source, R.id.feedbackSend, "field 'feedbackSend'", Button.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the fields below can
        // still be nulled through it.
        FeedbackViewDialog target = this.target;
        // A second call finds the target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is reset to null, so the dialog holds no view references after
        // unbinding; its click handlers would then fail if they ran.
        target.dialogTitle = null;
        target.imageBackground = null;
        target.title = null;
        target.statusImage = null;
        target.statusText = null;
        target.terribleImage = null;
        target.badLayer = null;
        target.badLine = null;
        target.badImage = null;
        target.okLayer = null;
        target.okLine = null;
        target.okImage = null;
        target.goodLayer = null;
        target.goodLine = null;
        target.goodImage = null;
        target.amazingLayer = null;
        target.amazingLine = null;
        target.amazingImage = null;
        target.commentImage = null;
        target.commentText = null;
        target.feedbackCancel = null;
        target.feedbackSend = null;
    }
}
