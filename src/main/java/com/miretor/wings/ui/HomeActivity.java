/*
 * Activity bound to the declared deep link. It sets the layout direction from the saved locale,
 * logs app-link data from the Facebook SDK, picks the starting drawer item and stores promo codes
 * carried by incoming intents. Exiting takes two back presses within three seconds. It is
 * registered on the EventBus only between onStart and onStop, and it refreshes the user through
 * UserGetTask when an account exists.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import bolts.AppLinks;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.data.NewOrderEvent;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.user.UserGetTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import java.net.HttpURLConnection;

@DeepLink("wing://courier.example/f/{param}")
public class HomeActivity extends BaseNavigationActivity {

    /**
     * True between a first back press and either the delayed reset or a second press that finishes
     * the activity.
     */
    private boolean exitPending;
    private Handler exitHandler = new Handler();
    private Runnable resetExitFlag = new Runnable() {
        @Override
        public void run() {
            exitPending = false;
        }
    };

    private static void logAppLinkData(AppLinkData appLinkData) {
        if (appLinkData != null) {
            Log.i("DEBUG_FACEBOOK_SDK",appLinkData.getArgumentBundle().toString());
        }
        else {
            Log.i("DEBUG_FACEBOOK_SDK","AppLinkData is Null");
        }
    }
    private void loadUserData() {
        // Returns early when there is no account, so no user request is made.
        if(!AccountUtils.hasAccount()) return;

        new UserGetTask(userService, this) {
            @Override
            protected void onSuccess(User t) {
                super.onSuccess(t);


                // Runs after the base handling and replaces the returned user's verified flag with
                // the locally stored value.
                t.setVerified(PreferenceUtils.isVerified());
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                // Only a RequestException with status 401 calls handleUnauthorized; every other
                // failure gets just the base handling.
                if(e instanceof RequestException && ((RequestException)e).getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    HomeActivity.this.handleUnauthorized();
                }
            }

        }.execute();
    }

    private void handlePromoIntent(Intent intent) {

        intent.getAction();
        Uri data = intent.getData();
        if(data == null){
            return;
        }

        // Requires a promo path segment and a non-empty action parameter. For example, query
        // action=apply_promo&promo_code=SAVE10 stores SAVE10 and shows a toast; any other action,
        // or an empty code, is ignored.
        if (data.getPathSegments().contains("promo") && !TextUtils.isEmpty(data.getQueryParameter("action"))) {
            String actionName = data.getQueryParameter("action");
            String promoCode = data.getQueryParameter("promo_code");
            if ("apply_promo".equals(actionName) && !TextUtils.isEmpty(promoCode)) {
                PromoCod promo = new PromoCod();
                promo.setCode(promoCode);
                PreferenceUtils.setPromoCode(promo);
                ToastUtils.showInfoSafely(this, "\"" + promoCode + "\" promo code has been applied.");
            }
        }
    }

    @Override
    public void onBackPressed() {

        // For example, presses at 0 ms and 2500 ms exit the activity. Presses at 0 ms and 3500 ms
        // only show the hint twice, because the runnable cleared the flag at 3000 ms.
        if (exitPending) {
            finish();
        } else {
            ToastUtils.showInfoMessage(this, getString(R.string.for_exit));
            exitPending = true;
            exitHandler.postDelayed(resetExitFlag, 3000L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the exact string ar gives right-to-left; any other value, including null, gives
        // left-to-right.
        if ("ar".equals(PreferenceUtils.getLocale())){
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else{
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }

        AppEventsLogger.activateApp(getApplication());
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                logAppLinkData(appLinkData);
            }
        });

        // A stored order id of exactly 1 opens drawer item 0; any other value opens item 1.
        if (PreferenceUtils.getOrderId() == 1) drawerFragment.setSelectItem(0);
        else drawerFragment.setSelectItem(1);

        loadUser();
        handlePromoIntent(getIntent());
        loadUserData();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer and consumes the key. Otherwise it runs the double-press exit
        // logic but still returns false, so the event is reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(drawerFragment.isDrawerOpen()){
                drawerFragment.closeDrawer();
                return true;
            } else {
                onBackPressed();
            }

        }


        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check guards against an unset fragment. Each new intent returns the drawer to
        // item 1 unless that item is already selected, then checks the intent for a promo code.
        if(drawerFragment != null && drawerFragment.getCurrentSelectedItemPosition() != 1) {
            drawerFragment.setSelectItem(1);
        }
        handlePromoIntent(intent);


    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.screen_default;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the drawer can be switched to item
     * 0 directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewOrderEvent event){
        drawerFragment.setSelectItem(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void loadUser() {
        PreferenceUtils.getUser();
    }


}
