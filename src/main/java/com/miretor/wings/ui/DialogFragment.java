package com.miretor.wings.ui;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.ShoppingService;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ApiUtils;

import javax.inject.Inject;

/**
 * Base of the app's fragments. The shared services are injected when the fragment attaches.
 */
public class DialogFragment extends androidx.fragment.app.DialogFragment {

    @Inject protected PublicService publicService;
    @Inject protected UserService userService;
    @Inject protected ShoppingService shoppingService;
    @Inject protected PackageInfo mPackageInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((WingApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    /**
     * True while the fragment is attached to an activity, so views and the context may be used.
     */
    protected boolean isUsable() {
        return getActivity() != null && isAdded();
    }

    public static boolean isOffline() {
        return !ApiUtils.isNetworkAvailable();
    }
}
