/*
 * Sets up process-wide services when the process starts. onCreate stores the static instance,
 * registers a local deep-link receiver, clears notifications, installs lambda-based URL and
 * device-id providers, applies the locale, builds the dependency-injection component and adds
 * per-activity window flags. The base URL comes from a system property or, if that is unset, from
 * the saved profile number. A static timestamp records when promotions were last marked loaded,
 * and isPromotionsLoaded treats that as fresh for one hour. Other classes reach the instance and
 * its component through the static getters, which work only after onCreate has run.
 */
package com.miretor.wings;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.client.LogProvider;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.injector.component.ApplicationComponent;
import com.miretor.wings.injector.component.DaggerApplicationComponent;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

public class WingApplication extends Application {
    /**
     * Set in onCreate; until then getApplication returns null and getApplicationCtx throws a
     * NullPointerException.
     */
    private static WingApplication application;
    /**
     * Epoch milliseconds of the last setPromotionsLoaded(true); 0 means not loaded. It is static
     * and held only in memory, so it starts at 0 again in a new process.
     */
    private static long promotionsLoadedTime;
    private ApplicationComponent applicationComponent;

    private void trackAppLaunch() {
        Bundle bundle = new Bundle();
        bundle.putString("wing_app_launch", "App launch");
        bundle.putString("event", "App Launch");
        bundle.putString("screen_name", "App runned");
    }

    private void initInjector() {
        // Builds the component from the application and API modules, then injects this instance.
        // getApplicationComponent returns null until this has run, and AccountAuthenticator's
        // constructor depends on it.
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule())
                .build();
        applicationComponent.inject(this);
    }

    private void updateLocale() {
        Locale locale;
        // When the language-changed preference is set, the locale already in the system
        // configuration is kept; otherwise a Locale is built from the saved locale string.
        if (PreferenceUtils.isLanguageChanged()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = getResources().getConfiguration().getLocales().get(0);
            } else {
                // noinspection deprecation
                locale = getResources().getConfiguration().locale;
            }
        } else {
            locale = new Locale(PreferenceUtils.getLocale());
        }

        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;

        // Both calls target the base context's resources; the first passes the application's
        // display metrics and the second the base context's own.
        getBaseContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    public String getDeviceUUID() {
        // Prefers ApiUtils.getDeviceId and falls back to ApiUtils.getAndroidId when that is null
        // or empty.
        String deviceId = ApiUtils.getDeviceId(this);
        if ((deviceId == null) || (deviceId.isEmpty())) {
            return ApiUtils.getAndroidId(this);
        }
        return deviceId;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale chosen by updateLocale after every configuration change.
        updateLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppEventsLogger.activateApp(this);
        IntentFilter filter = new IntentFilter("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(new DeepLinkReceiver(), filter);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // Each lambda calls its method on every invocation, so callers that ask again see a later
        // change of the profile number or the system property.
        UrlProvider.setUrlProviderInstance(() -> getBaseUrl());
        DeviceIdProvider.setDeviceIdProviderInterface(() -> getDeviceUUID());
        LogProvider.setTokenProviderInstance(DefaultLogProvider.INSTANCE);
        updateLocale();
        // Must run here, before any code calls getApplicationComponent, such as
        // AccountAuthenticator's constructor.
        initInjector();
        trackAppLaunch();
        registerWindowFlagCallbacks();
    }

    /**
     * true stores the current time, which restarts the one-hour window of isPromotionsLoaded;
     * false stores 0, which that method reports as not loaded because 0 plus one hour is long
     * past.
     */
    public void setPromotionsLoaded(boolean promotionsLoaded) {
        if (promotionsLoaded) {
            promotionsLoadedTime = System.currentTimeMillis();
        } else {
            promotionsLoadedTime = 0;
        }
    }

    /**
     * Every activity gets FLAG_SECURE when it is created and when it is paused, and loses it when
     * it is resumed. The flag is therefore on while an activity is out of the foreground and off
     * while it is in front.
     */
    private void registerWindowFlagCallbacks() {
        registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        //Empty
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        //empty
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        //empty
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        //empty
                    }
                }
        );
    }

    public static WingApplication getApplication() {
        return application;
    }

    public static Context getApplicationCtx() {
        return application.getApplicationContext();
    }

    private String getBaseSafeArrivalUrl() {
        String baseUrl;
        switch (PreferenceUtils.getProfileNumber()) {
            case 1: // production
                baseUrl = "https://prodapi.courier.example";
                break;
            case 2: // QA
                baseUrl = "https://qaapi.platform.example";
                break;
            case 3: // Staging
                baseUrl = "https://stagingapi.platform.example";
                break;
            default:
                baseUrl = "https://prodapi.courier.example";
                break;
        }
        return baseUrl;
    }

    /**
     * Maps the saved profile number to a base URL: 1 is production, 2 is QA, 3 is staging, and any
     * other value falls back to production.
     */
    private String getBaseShipoxUrl() {
        String baseUrl;
        switch (PreferenceUtils.getProfileNumber()) {
            case 1: // production
                baseUrl = "https://prodapi.platform.example";
                break;
            case 2: // QA
                baseUrl = "https://qaapi.platform.example";
                break;
            case 3: // Staging
                baseUrl = "https://stagingapi.platform.example";
                break;
            default:
                baseUrl = "https://prodapi.platform.example";
                break;
        }
        return baseUrl;
    }

    private String getBaseUrl() {
        // A "wings.api.url" system property, when set, overrides the profile-based URL;
        // getBaseShipoxUrl is still evaluated first because it is the default argument.
        return System.getProperty("wings.api.url", getBaseShipoxUrl());
    }

    // true within one hour of the promotions being marked as loaded
    public boolean isPromotionsLoaded() {
        // Example: loaded at t = 1,000,000 ms gives a deadline of 4,600,000 ms, so the method
        // returns true at 4,599,999 and false from 4,600,000 on.
        long nowTime = System.currentTimeMillis();
        long timePassed = promotionsLoadedTime + 1000 * 60 * 60;
        return timePassed > nowTime;
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public String getProjectId() {
        return "YOUR_PROJECT_ID";
    }
}
