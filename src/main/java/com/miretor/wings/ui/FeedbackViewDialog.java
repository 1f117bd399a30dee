/*
 * Shows a feedback dialog in which the user picks one of five rating images, from score 1 to 5,
 * may type a comment, and then sends or cancels. onCreateDialog inflates the layout, binds the
 * views and wires every click handler. It starts the rating at 3 and wraps the view in a
 * MaterialDialog. Each rating handler stores the score and repaints the status text, the
 * background colour, the status image (with a circular reveal) and the row of images and lines.
 * The score, the FeedBackItem and the listener are shared fields. The two setters must run before
 * the user taps Send or Cancel, or those clicks only dismiss the dialog.
 */
package com.miretor.wings.ui;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

public class FeedbackViewDialog extends DialogFragment {
    /**
     * The bound fields are package-private, not private, so that FeedbackViewDialog_ViewBinding in
     * the same package can assign them; they stay null until onCreateDialog binds the inflated
     * layout.
     */
    @BindView(R.id.dialogTitle)
    TextView dialogTitle;
    @BindView(R.id.imageLayer)
    RelativeLayout imageBackground;
    @BindView(R.id.title_question)
    TextView title;
    @BindView(R.id.statusImage)
    ImageView statusImage;
    @BindView(R.id.statusText)
    TextView statusText;
    @BindView(R.id.image1)
    ImageView terribleImage;
    @BindView(R.id.layer1)
    LinearLayout badLayer;
    @BindView(R.id.line)
    View badLine;
    @BindView(R.id.image2)
    ImageView badImage;
    @BindView(R.id.layer2)
    LinearLayout okLayer;
    @BindView(R.id.line2)
    View okLine;
    @BindView(R.id.image3)
    ImageView okImage;
    @BindView(R.id.layer3)
    LinearLayout goodLayer;
    @BindView(R.id.line3)
    View goodLine;
    @BindView(R.id.image4)
    ImageView goodImage;
    @BindView(R.id.layer4)
    LinearLayout amazingLayer;
    @BindView(R.id.lin4)
    View amazingLine;
    @BindView(R.id.image5)
    ImageView amazingImage;
    @BindView(R.id.image_description)
    ImageView commentImage;
    @BindView(R.id.commentText)
    EditText commentText;
    @BindView(R.id.feedbackCancel)
    Button feedbackCancel;
    @BindView(R.id.feedbackSend)
    Button feedbackSend;

    /**
     * When null, Send and Cancel still dismiss the dialog but report nothing.
     */
    private OnFeedbackClickListener listener;
    private LayoutInflater inflater;
    /**
     * Send fills this object in place and hands the same instance to onSend; when none was set,
     * Send creates a new one.
     */
    private FeedBackItem feedbackItem;

    /**
     * Stays 0 only until onCreateDialog sets it to 3; after that the rating handlers keep it
     * between 1 and 5.
     */
    private Integer score = 0;

    /**
     * Grows a circle from radius 0 to the status image's larger side, centred on the midpoint of
     * its left/right and top/bottom edges.
     */
    private void revealStatusImage() {
        int cx = (statusImage.getLeft() + statusImage.getRight()) / 2;
        int cy = (statusImage.getTop() + statusImage.getBottom()) / 2;

        // For example, an 80 by 60 image gives a final radius of 80.
        int finalRadius = Math.max(statusImage.getWidth(), statusImage.getHeight());

        Animator anim = ViewAnimationUtils.createCircularReveal(statusImage, cx, cy, 0, finalRadius);
        // The view is made visible before the animation starts, so the reveal runs on a shown
        // view; a null animator just leaves the image shown without animation.
        statusImage.setVisibility(View.VISIBLE);
        if (anim != null)
            anim.start();
    }

    /**
     * Sets up the initial score-3 look without the reveal animation: the terrible and bad images
     * get the "before" drawable, both lines up to ok get the dark colour, and ok gets its own
     * image; the good and amazing rows keep their layout defaults.
     */
    private void applyOkState() {

        statusText.setText(getResources().getString(R.string.feedback_status_ok));
        imageBackground.setBackgroundColor(Color.parseColor("#cddc37"));
        statusImage.setImageDrawable(getResources().getDrawable(2131231482));

        terribleImage.setImageDrawable(getResources().getDrawable(2131231601));
        badLine.setBackgroundColor(Color.parseColor("#353a5f"));
        badImage.setImageDrawable(getResources().getDrawable(2131231601));

        okLine.setBackgroundColor(Color.parseColor("#353a5f"));
        okImage.setImageDrawable(getResources().getDrawable(2131231481));
    }

    /** Rebuilt by the system, the dialog has lost what the setters gave it: it closes. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.closeIfRebuilt(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The activity must be attached here, since getActivity() is used both for inflating and
        // for the dialog builder.
        inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.feedback_view, null);
        // Fills every @BindView field from the inflated view; every field use further down depends
        // on this running first.
        ButterKnife.bind(this, view);

        // This looks up the same id that the binding already assigned, so the field ends up
        // holding the same button.
        feedbackCancel = view.findViewById(R.id.feedbackCancel);
        feedbackCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears onClose before the dialog is dismissed.
                if (listener != null)
                    listener.onClose();
                dismiss();
            }
        });

        feedbackSend = view.findViewById(R.id.feedbackSend);
        feedbackSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (feedbackItem == null)
                    feedbackItem = new FeedBackItem();

                // The current score is always written, so sending without a tap reports 3.
                feedbackItem.setScore(score);

                String comment = commentText.getText().toString();

                // A blank box leaves any comment already on a supplied item unchanged rather than
                // clearing it.
                if (comment != null && !comment.isEmpty())
                    feedbackItem.setComment(comment);

                if (listener != null)
                    listener.onSend(feedbackItem);

                dismiss();
            }
        });


        commentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is not checked, so the comment icon is set to the same drawable whether
                // focus is gained or lost.
                commentImage.setImageDrawable(getResources().getDrawable(2131230939));
            }
        });

        // The default rating is set before the rating handlers are attached, so the dialog opens
        // already showing the ok state.
        score = 3;
        applyOkState();


        // All five rating handlers follow one pattern: set the score, set the status text, colour
        // and image, run the reveal, then repaint the row.
        terribleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score = 1;
                statusText.setText(getResources().getString(R.string.feedback_status_terrible));
                imageBackground.setBackgroundColor(Color.parseColor("#E91E63"));
                statusImage.setImageDrawable(getResources().getDrawable(2131231615));
                revealStatusImage();

                // In the row, images before the chosen one share one drawable, images after it
                // share another, and the chosen image gets its own; lines up to the chosen one
                // turn #353a5f and later lines #FFBBBBBB.
                terribleImage.setImageDrawable(getResources().getDrawable(2131231614));
                badLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                badImage.setImageDrawable(getResources().getDrawable(2131231599));

                okLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                okImage.setImageDrawable(getResources().getDrawable(2131231599));

                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(2131231599));

                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(2131231599));

            }
        });

        badImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                score = 2;
                statusText.setText(getResources().getString(R.string.feedback_status_bad));
                imageBackground.setBackgroundColor(Color.parseColor("#ff9800"));
                statusImage.setImageDrawable(getResources().getDrawable(2131230839));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(2131231601));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(2131230838));

                okLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                okImage.setImageDrawable(getResources().getDrawable(2131231599));

                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(2131231599));

                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(2131231599));

            }
        });

        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                score = 3;
                statusText.setText(getResources().getString(R.string.feedback_status_ok));
                imageBackground.setBackgroundColor(Color.parseColor("#cddc37"));
                statusImage.setImageDrawable(getResources().getDrawable(2131231482));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(2131231601));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(2131231601));

                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(2131231481));

                goodLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                goodImage.setImageDrawable(getResources().getDrawable(2131231599));

                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(2131231599));

            }
        });

        goodImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                score = 4;
                statusText.setText(getResources().getString(R.string.feedback_status_very_good));
                imageBackground.setBackgroundColor(Color.parseColor("#4cad50"));
                statusImage.setImageDrawable(getResources().getDrawable(2131231641));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(2131231601));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(2131231601));

                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(2131231601));

                goodLine.setBackgroundColor(Color.parseColor("#353a5f"));
                goodImage.setImageDrawable(getResources().getDrawable(2131231640));

                amazingLine.setBackgroundColor(Color.parseColor("#FFBBBBBB"));
                amazingImage.setImageDrawable(getResources().getDrawable(2131231599));

            }
        });


        amazingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                score = 5;
                statusText.setText(getResources().getString(R.string.feedback_status_amazing));
                imageBackground.setBackgroundColor(Color.parseColor("#00bcd4"));
                statusImage.setImageDrawable(getResources().getDrawable(2131230827));
                revealStatusImage();

                terribleImage.setImageDrawable(getResources().getDrawable(2131231601));
                badLine.setBackgroundColor(Color.parseColor("#353a5f"));
                badImage.setImageDrawable(getResources().getDrawable(2131231601));

                okLine.setBackgroundColor(Color.parseColor("#353a5f"));
                okImage.setImageDrawable(getResources().getDrawable(2131231601));

                goodLine.setBackgroundColor(Color.parseColor("#353a5f"));
                goodImage.setImageDrawable(getResources().getDrawable(2131231601));

                amazingLine.setBackgroundColor(Color.parseColor("#353a5f"));
                amazingImage.setImageDrawable(getResources().getDrawable(2131230826));

            }
        });

        // With autoDismiss off, the dialog closes only through the dismiss() calls in the Send and
        // Cancel handlers.
        Dialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .autoDismiss(false)
                .build();
        // The window background is made transparent, so only the custom layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // One font is applied to the title, the question, the status text, the comment box and
        // both buttons.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, title, statusText, commentText, feedbackSend, feedbackCancel);

        return dialog;
    }

    /**
     * Call this before the user presses Send, since the click handler reads the field at click
     * time.
     */
    public void setFeedBackItem(FeedBackItem feedbackItem) {
        this.feedbackItem = feedbackItem;
    }

    public void setListener(OnFeedbackClickListener listener) {
        this.listener = listener;
    }

    /**
     * onSend receives the filled item; onClose is called only from the Cancel button, not from
     * other ways the dialog may close.
     */
    public interface OnFeedbackClickListener {
        void onSend(FeedBackItem feedbackItem);

        void onClose();
    }
}
