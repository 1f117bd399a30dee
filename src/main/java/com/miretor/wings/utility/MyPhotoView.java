/*
 * Shows one uploaded file's image with a loading bar and an optional delete button, inside a
 * layout whose children already carry the imageView, btnDelete and pb_loading ids. bind finds
 * those children, routes the delete click to the listener, hides the button unless deletable and
 * loads the model's file url through Picasso. setModel later swaps in a newer model with the same
 * id and reloads it. removeFrom clears such views from a parent before it is filled again.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.miretor.wings.data.FileUploadData;
import com.miretor.wings.ui.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.yuborexpress.customer.R;

public class MyPhotoView extends RelativeLayout {
    private FileUploadData model;
    private OnDeleteListener deleteListener;
    private ImageView imageView;
    private ProgressBar progressBar;
    private String url;

    public MyPhotoView(Context context) {
        super(context);
    }
    /**
     * The clicked view is ignored; a click does nothing until setOnDeleteListener has been called.
     */
    private void onDeleteClicked(View view) {
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }
    /**
     * Needs a model; bind and setModel call it only once one is set.
     */
    public void refreshImage() {
        setImageUrl(model.getFileUrl());
    }
    /**
     * Has to run before setImageUrl or refreshImage, because it is what assigns imageView and
     * progressBar.
     */
    public void bind(FileUploadData model, boolean deletable) {
        this.model = model;
        imageView = findViewById(R.id.imageView);
        ImageButton btnDelete = (ImageButton) findViewById(R.id.btnDelete);
        progressBar = findViewById(R.id.pb_loading);
        btnDelete.setOnClickListener(view -> MyPhotoView.this.onDeleteClicked(view));
        ViewUtils.setGone(btnDelete, !deletable);
        if (model != null) {
            refreshImage();
        }
    }
    public void setImageUrl(String url) {
        this.url = url;
        // The progress bar is hidden whether loading succeeds or fails; nothing in this class
        // makes it visible again.
        Picasso.with(getContext())
                .load(url)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        ViewUtils.setGone(progressBar, true);
                    }

                    @Override
                    public void onError() {
                        ViewUtils.setGone(progressBar, true);
                    }
                });
    }
    /**
     * Returns true when the model is taken: the first model is just stored with no load, and later
     * only one with an equal id replaces it and reloads. Example: current id 7, new id 7 gives
     * true and a reload; new id 8 gives false and keeps the old model.
     */
    public boolean setModel(FileUploadData model) {
        if (this.model == null) {
            this.model = model;
            return true;
        }
        if (model.getId().equals(this.model.getId())) {
            this.model = model;
            refreshImage();
            return true;
        }

        return false;
    }

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FileUploadData getModel() {
        return model;
    }

    public String getUrl() {
        return url;
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * Removes every photo view among group's children, so a rebind does not show a photo twice.
     */
    public static void removeFrom(ViewGroup group) {
        // Walks from the last child down, so removing index i does not shift the children still to
        // be checked.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            if (group.getChildAt(i) instanceof MyPhotoView) {
                group.removeViewAt(i);
            }
        }
    }
}
