package com.miretor.wings.ui.onboard;

/**
 * One onboarding page. Every value is a resource id: strings for the texts, colours for the text
 * and background colours, drawables for the picture and the shape behind it.
 */
public class OnBoardPages {
    final int titleResId;
    final int descriptionResId;
    int imageResourceId;
    int imageBgResourceId;
    int titleColor = android.R.color.black;
    int descriptionColor = android.R.color.black;
    int backgroundColor = android.R.color.white;

    public OnBoardPages(int titleResId, int descriptionResId, int imageResourceId) {
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.imageResourceId = imageResourceId;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public void setImageBgResourceId(int imageBgResourceId) {
        this.imageBgResourceId = imageBgResourceId;
    }
}
