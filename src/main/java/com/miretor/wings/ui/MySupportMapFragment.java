/*
 * Wraps the map view in a TouchableWrapper, which becomes the fragment's root view. getView is
 * overridden to return the inner map view instead, so lookups through getView search the map's own
 * views and skip the wrapper. It returns null before onCreateView runs.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miretor.wings.utility.TouchableWrapper;
import com.google.android.gms.maps.SupportMapFragment;

public class MySupportMapFragment extends SupportMapFragment {
    public View contentView;
    public TouchableWrapper touchableWrapper;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        contentView = super.onCreateView(layoutInflater, viewGroup, bundle);
        touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(contentView);
        return touchableWrapper;
    }

    @Override
    public View getView() {
        return contentView;
    }
}
