/*
 * Shows a no-network screen that closes itself with RESULT_OK when connectivity returns. onCreate
 * registers a receiver for connectivity change broadcasts. Each broadcast asks ApiUtils whether a
 * network is available and finishes the activity if so; onDestroy unregisters the receiver.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.yuborexpress.customer.R;

public class NetworkActivity extends DialogFragmentActivity {

    @BindView(R.id.textView)
    TextView textView;

    @BindView(R.id.textView2)
    TextView textView2;

    /**
     * This first instance is replaced in onCreate by the one actually registered, and that one is
     * what onDestroy unregisters.
     */
    private NetworkReceiver networkReceiver = new NetworkReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_view);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver = new NetworkReceiver(), filter);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", textView);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", textView2);
    }

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that find no network leave the screen open.
            if (ApiUtils.isNetworkAvailable()) {
                NetworkActivity.this.setResult(Activity.RESULT_OK);
                NetworkActivity.this.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }
}
