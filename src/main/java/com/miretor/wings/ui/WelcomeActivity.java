/*
 * Decides where the app goes at launch: a first launch opens the intro screen, and otherwise a
 * market place and country must be stored in preferences before the installed version is checked
 * against the server's list and the user is loaded. With an account and a stored market place id
 * the check starts at once; otherwise the market place list is fetched, after which device
 * location picks the country when an account exists and a dialog asks when none does. Each
 * completed country choice ends in startAppFlow, which runs checkAppVersion, then fetchUser, then
 * opens home.
 */
package com.miretor.wings.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.AppVersion;
import com.miretor.wings.data.CountryMarketPlace;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.user.UserGetTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.maps.model.LatLng;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.net.HttpURLConnection;

import org.json.JSONException;

public class WelcomeActivity extends BaseActivity {
    /**
     * Market places from the server; package-private so the static MarketPlacesTask can assign it.
     * It stays null unless onCreate takes the fetching path, and only a non-empty server list
     * replaces the empty list set there.
     */
    ArrayList<MarketPlaceItem> marketPlaces;
    /**
     * Counts getAppVersions attempts; call() increments it on every attempt and nothing resets it,
     * so the limit in onException covers the whole life of the activity.
     */
    private Long retryCount = 0L;

    /**
     * With no network it opens NetworkActivity instead of calling the server, and onActivityResult
     * restarts this check when that screen returns RESULT_OK.
     */
    private void checkAppVersion() {
        if (!hasNetwork()) {
            return;
        }
        new MyRoboAsyncTask<List<AppVersion>>(this) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // An unknown host retries at once with no limit, while any other failure retries
                // only until three attempts have run: failures with retryCount at 1 and 2 retry,
                // and the one seen at 3 closes the activity.
                if (e instanceof UnknownHostException) {
                    ToastUtils.showErrorMessage(WelcomeActivity.this, getString(R.string.no_internet_con));
                    checkAppVersion();
                } else {
                    if (retryCount >= 3) {
                        finish();
                    } else {
                        ToastUtils.showErrorMessage(WelcomeActivity.this, getString(R.string.no_internet_con));
                        checkAppVersion();
                    }
                }
            }

            @Override
            public List<AppVersion> call() throws IOException, JSONException {
                retryCount++;
                return publicService.getAppVersions();
            }

            @Override
            protected void onSuccess(List<AppVersion> appVersions) {
                super.onSuccess(appVersions);
                boolean updated = false;

                // A version name containing _beta, or a null or empty server list, skips the
                // comparison and goes straight to fetchUser.
                String versionName = packageInfo.versionName;
                if (!versionName.contains("_beta") && appVersions != null && !appVersions.isEmpty()) {
                    AppVersion updatedVersion = null;
                    // The loop stops on an exact name match; without one, updatedVersion ends as
                    // the last entry, whose message the upgrade dialog shows. For a list [A, B]
                    // and installed version C, nothing matches and B is passed on.
                    for (AppVersion appVersion : appVersions) {
                        updatedVersion = appVersion;
                        if (appVersion.getVersionName().equals(versionName)) {
                            updated = true;
                            break;
                        }
                    }

                    // Returning here keeps fetchUser from running while the upgrade dialog waits
                    // for the user to upgrade or exit.
                    if (!updated) {
                        showUpgradeDialog(updatedVersion);
                        return;
                    }
                }
                // Fetch User
                fetchUser();
            }
        }.execute();
    }
    /**
     * Request code 1 is the one onActivityResult treats as the network screen; that screen must
     * return RESULT_OK or the activity closes.
     */
    private boolean hasNetwork() {
        if (!ApiUtils.isNetworkAvailable()) {
            startActivityForResult(new Intent(this, NetworkActivity.class), 1);
            return false;
        }
        return true;
    }

    /**
     * Turns coordinates into a country through userService, then looks in marketPlaces for a
     * market place of that country; a failed request, a missing country or no matching market
     * place all fall back to the country dialog.
     */
    private void loadCountryAt(LatLng latLng) {

        new MyRoboAsyncTask<LocationDetailsItem>(WelcomeActivity.this)
        {

            @Override
            public LocationDetailsItem call() throws IOException, JSONException {
                LocationDetailsItem locationDetailsData = userService.getLocationDetails(latLng);
                return locationDetailsData;
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                chooseCountry();
            }



            @Override
            protected void onSuccess(LocationDetailsItem locationDetailsItem) {
                super.onSuccess(locationDetailsItem);
                if (locationDetailsItem.getCountryData() != null) {

                    CountryInterItem countryInterItem =
                            new CountryInterItem(locationDetailsItem.getCountryData().getId(), locationDetailsItem.getCountryData().getCode(), locationDetailsItem.getCountryData().getName());
                            // The country is saved before the market place search, so it stays
                            // stored even when the dialog follows.
                            PreferenceUtils.setUserCountry(countryInterItem);
                    PreferenceUtils.setCountryShortName(locationDetailsItem.getCountryData().getCode());
                    boolean isMarketPlaceAdded = false;
                    // marketPlaces was filled with a non-empty list by MarketPlacesTask before
                    // requestLocation ran, so the loop reads server data here.
                    for (MarketPlaceItem marketPlaceItem : marketPlaces) {
                        if (countryInterItem.getCountryId() == marketPlaceItem.getCountry().getId()) {
                            isMarketPlaceAdded = true;
                            PreferenceUtils.setMarketPlaceId(marketPlaceItem.getMarketPlaceId());
                            PreferenceUtils.setPublicMarketPlaceId(marketPlaceItem.getMarketPlaceId());
                            PreferenceUtils.setCurrencyCode(marketPlaceItem.getCurrency());
                            break;
                        }
                    }
                    if (isMarketPlaceAdded) {
                        startAppFlow();
                    } else {
                        chooseCountry();
                    }
                } else {
                    chooseCountry();
                }

            }
        }.execute();
    }

    /**
     * The location task can succeed with a null location, and that case also leads to the manual
     * country choice.
     */
    private void onLocationReceived(Location location) {
        if (location != null) {
            LatLng myLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            loadCountryAt(myLocation);
        } else {
            chooseCountry();
        }
    }

    /**
     * The exception is not inspected; every location failure leads to the manual choice.
     */
    private void onLocationFailed(Exception e) {
        chooseCountry();
    }

    /**
     * Handles the fixed country list shown when no market places are loaded. The chosen index maps
     * to a market place id, 0 to 1, 1 to 3 and 2 to 18; any other index keeps the default 1.
     */
    private boolean onCountryPicked(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Selected country data
        int marketPlaceId = 1;
        switch (which) {
            case 0:
                marketPlaceId = 1;
                break;
            case 1:
                marketPlaceId = 3;
                break;
            case 2:
                marketPlaceId = 18;
                break;
        }

        PreferenceUtils.setMarketPlaceId(marketPlaceId);
        PreferenceUtils.setPublicMarketPlaceId(marketPlaceId);

        // Update Country
        CountryInterItem countryInterItem = new CountryInterItem();
        // With a server list, decimal point, currency and country come from the entry whose id
        // matches; without one a built-in country is used, so id 1 gives United Arab Emirates, 18
        // gives Uzbekistan and the remaining choice, 3, gives Saudi Arabia.
        if (marketPlaces != null && marketPlaces.size() > 0) {
            for (MarketPlaceItem marketPlaceItem : marketPlaces) {
                if (marketPlaceItem.getMarketPlaceId() == marketPlaceId) {
                    PreferenceUtils.setDecimalPoint(marketPlaceItem.getDecimalPoint());
                    PreferenceUtils.setCurrencyCode(marketPlaceItem.getCurrency());
                    CountryMarketPlace country = marketPlaceItem.getCountry();
                    if (country != null) {
                        countryInterItem.setName(country.getCountryName());
                        countryInterItem.setSortName(country.getShortName());
                        countryInterItem.setLatitude(country.getLat());
                        countryInterItem.setLongitude(country.getLon());
                        countryInterItem.setCountryId(country.getId());
                    }
                    break;
                }
            }
        } else {
           if (marketPlaceId == 1) {
                countryInterItem.setName("United Arab Emirates");
                countryInterItem.setSortName("AE");
                countryInterItem.setLatitude(25.1376);
                countryInterItem.setLongitude(55.2374);
                countryInterItem.setCountryId(229L);
           } else if(marketPlaceId == 18 || marketPlaceId == 307345429) {
               countryInterItem.setName("Uzbekistan");
               countryInterItem.setSortName("UZ");
               countryInterItem.setLatitude(41.3110);
               countryInterItem.setLongitude(69.2800);
               countryInterItem.setCountryId(234L);
           } else {
               countryInterItem.setName("Saudi Arabia");
               countryInterItem.setSortName("SA");
               countryInterItem.setLatitude(24.7169);
               countryInterItem.setLongitude(46.6889);
               countryInterItem.setCountryId(191L);
           }
        }
        PreferenceUtils.setUserCountry(countryInterItem);
        PreferenceUtils.setCountryShortName(countryInterItem.getSortName());
        // startAppFlow is called before the dismiss, and with autoDismiss off this call is what
        // closes the dialog.
        startAppFlow();
        dialog.dismiss();
        return false;
    }
    /**
     * Called from the radio dialog's positive button with the holder array that the radio group
     * fills; 0 means nothing was checked, and because autoDismiss is off the dialog then simply
     * stays open.
     */
    private void onMarketPicked(int[] marketPlaceIds, MaterialDialog dialog, DialogAction action) {
        int marketPlaceId = marketPlaceIds[0];
        if (marketPlaceId == 0)
            return;
        PreferenceUtils.setMarketPlaceId(marketPlaceId);
        PreferenceUtils.setPublicMarketPlaceId(marketPlaceId);

        // Update Country
        CountryInterItem countryInterItem = new CountryInterItem();
        // Radio ids were set to market place ids, so the checked id finds the entry whose button
        // was picked, and its decimal point, currency and country are stored.
        for (MarketPlaceItem marketPlaceItem : marketPlaces) {
            if (marketPlaceItem.getMarketPlaceId() == marketPlaceId) {
                PreferenceUtils.setDecimalPoint(marketPlaceItem.getDecimalPoint());
                PreferenceUtils.setCurrencyCode(marketPlaceItem.getCurrency());
                CountryMarketPlace country = marketPlaceItem.getCountry();
                if (country != null) {
                    countryInterItem.setName(country.getCountryName());
                    countryInterItem.setSortName(country.getShortName());
                    countryInterItem.setLatitude(country.getLat());
                    countryInterItem.setLongitude(country.getLon());
                    countryInterItem.setCountryId(country.getId());
                }
                break;
            }
        }

        // The country is saved only when the matching entry carried one; the short name is written
        // either way.
        if (countryInterItem.getCountryId() != null)
            PreferenceUtils.setUserCountry(countryInterItem);
        PreferenceUtils.setCountryShortName(countryInterItem.getSortName());
        startAppFlow();
        dialog.dismiss();
    }

    /**
     * Retrying restarts at the version check, not at the user fetch that failed, so the whole
     * chain runs again.
     */
    private void onRetry(MaterialDialog dialog, DialogAction action) {
        checkAppVersion();
        dialog.dismiss();
    }

    private void onExit(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        finish();
    }

    private void onUpgrade(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        openPlayStore();
    }

    /**
     * Declining the upgrade closes the activity instead of continuing with the installed version.
     */
    private void onUpgradeDismissed(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        finish();
    }

    /**
     * Tries the store app's page for the package first; when no activity handles that scheme,
     * startActivity throws ActivityNotFoundException and the store's web page opens instead. The
     * activity finishes in both cases.
     */
    private void openPlayStore() {
        Intent myIntent;
        try {
            myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.yuborexpress.customer"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.yuborexpress.customer"));
            startActivity(myIntent);
        }
        finish();
    }

    /**
     * Shows the market place radio dialog when a server list exists, else a dialog built from a
     * fixed string array; cancelable(false) forces a choice.
     */
    final void chooseCountry() {
        if (marketPlaces != null && marketPlaces.size() > 0) {
            showCountryRadioDialog();
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(getString(R.string.select_country))
                    .items(R.array.entryvalues_choose_country).cancelable(false)
                    .itemsCallbackSingleChoice(0, this::onCountryPicked)
                    .titleColor(getResources().getColor(R.color.text_color))
                    .positiveText(R.string.choose)
                    .autoDismiss(false)
                    .build();
            // Shown unless the screen is closing, also while another window has the focus.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Builds one radio button per market place, with the market place id as the view id, so the
     * group's checked id is the chosen market place id. The one-element array lets the listener,
     * an inner class, update a value that the positive-button lambda reads later; it starts at 0
     * so pressing choose with nothing selected does nothing.
     */
    private void showCountryRadioDialog() {
        LayoutInflater layoutInflater = this.getLayoutInflater();
        final int[] marketPlaceId = new int[1];
        marketPlaceId[0] = 0;
        View myNewView = layoutInflater.inflate(R.layout.dynamic_radio_button_view, null);
        RadioGroup radiogroup = myNewView.findViewById(R.id.radiogroup);
        radiogroup.setOrientation(RadioGroup.VERTICAL);
        if (marketPlaces != null && marketPlaces.size() > 0) {
            LinearLayout.LayoutParams params = null;
            for (MarketPlaceItem marketPlace : marketPlaces) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(5, 20, 5, 20);
                RadioButton radioButton = new RadioButton(this);
                radioButton.setId(marketPlace.getMarketPlaceId());
                // setTextSize with a bare number is in sp, while the margins and padding are raw
                // pixels.
                radioButton.setTextSize(18);
                radioButton.setPadding(10, 10, 7, 10);
                radioButton.setLayoutParams(params);
                // Every market place here must carry a country, because its name is read without a
                // null check.
                radioButton.setText(marketPlace.getCountry().getCountryName());

                radiogroup.addView(radioButton);
            }
        }
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                marketPlaceId[0] = checkedId;
            }
        });
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.select_country))
                .customView(myNewView, false)
                .titleColor(getResources().getColor(R.color.text_color))
                .positiveText(R.string.choose)
                .cancelable(false)
                .onPositive((dialog1, action) -> onMarketPicked(marketPlaceId, dialog1, action))
                .autoDismiss(false)
                .build();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Both branches start the same task, so the user fetch runs whether or not an account exists.
     */
    private void fetchUser() {

        if (AccountUtils.hasAccount()) {
            getUserTask();
        } else {
            getUserTask();
        }
    }

    private void getUserTask()
    {
        // On a 401 the code logs out and, through the callback, runs fetchUser again; other
        // request errors and unexpected exceptions close the activity, and I/O failures offer the
        // retry dialog.
        new UserGetTask(userService, this) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    if (re.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        logoutService.logout(this::retryFetchUser);
                    } else {
                        WelcomeActivity.this.finish();
                    }
                } else if (e instanceof IOException) {
                    showNoInternetDialog();
                } else {
                    WelcomeActivity.this.finish();
                }
            }

            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                // The result is stored even when null, and only a non-null user leads to the home
                // screen.
                PreferenceUtils.setUser(user);
                if (user != null) {
                    openHome();
                } else {
                    WelcomeActivity.this.finish();
                }
            }

            private void retryFetchUser() {
                fetchUser();
            }
        }.execute();
    }

    /**
     * Shows the server's message for the version passed in; with autoDismiss off, the dialog
     * closes only through onUpgrade or onUpgradeDismissed.
     */
    private void showUpgradeDialog(AppVersion appVersion) {
        new MaterialDialog.Builder(this)
                .title(com.synnapps.carouselview.R.string.app_name)
                .content(appVersion.getMessage())
                .positiveText(R.string.upgrade)
                .negativeText(android.R.string.cancel)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .negativeColor(getResources().getColor(R.color.new_text_color))
                .titleColor(getResources().getColor(R.color.text_color))
                .autoDismiss(false)
                .onPositive(this::onUpgrade)
                .onNegative(this::onUpgradeDismissed)
                .build()
                .show();
    }

    /**
     * Finishing right after the start keeps the welcome screen out of the back stack, as openIntro
     * does too.
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void openIntro() {
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }

    /**
     * Registering the listeners with the activity ties them to it, so the task drops them when the
     * activity stops.
     */
    public void requestLocation() {
        new LocationUtils(this)
                .getLocation()
                .addOnSuccessListener(this, this::onLocationReceived)
                .addOnFailureListener(this, this::onLocationFailed);
    }

    /**
     * The positive button reruns the whole version and user chain through onRetry, and the
     * negative button exits.
     */
    public void showNoInternetDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.oops)
                .content(R.string.no_internet_con)
                .onPositive(this::onRetry)
                .onNegative(this::onExit)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .build();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Only request code 1, from hasNetwork, is expected; RESULT_OK resumes the version check,
     * while any other result or request code closes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    checkAppVersion();
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // These flags let the window lay out over the whole screen, past the usual system bar
        // limits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // A first launch goes to the intro screen, and nothing else in onCreate runs.
        if (PreferenceUtils.isNewFirstTime()) {
            openIntro();
            return;
        }
        // A stored market place id of 0 means none was chosen, so even a signed-in user goes
        // through the market place fetch.
        if (AccountUtils.hasAccount() && PreferenceUtils.getMarketPlaceId() != 0L) {
            startAppFlow();

        } else {
            // The task's activity field must be set before execute, because call() reads
            // userService through it.
            marketPlaces = new ArrayList<MarketPlaceItem>();
            MarketPlacesTask marketPlacesTask = new MarketPlacesTask();
            marketPlacesTask.activity = this;
            marketPlacesTask.execute();
        }
    }

    /**
     * Common continuation after every country choice; it only starts the version check, which then
     * leads to fetchUser.
     */
    private void startAppFlow() {
        checkAppVersion();
    }

    /**
     * Static, so it reaches the activity only through its activity field, which the caller assigns
     * after construction.
     */
    static class MarketPlacesTask extends MyRoboAsyncTask<ArrayList<MarketPlaceItem>> {
        WelcomeActivity activity;

        protected MarketPlacesTask() {
            super(null);
        }

        @Override
        public ArrayList<MarketPlaceItem> call() throws IOException, JSONException {
            return this.activity.userService.getCountry();
        }

        /**
         * Failures are only passed to the base handler, and no dialog or retry follows from this
         * task.
         */
        @Override
        protected void onException(Exception exception) {
            super.onException(exception);
        }

        @Override
        protected void onSuccess(ArrayList<MarketPlaceItem> marketPlaceItems) {
            super.onSuccess(marketPlaceItems);
            // Only a non-empty list is stored. With an account, location decides the country;
            // without one the dialog opens directly, and because the list is now set, it is the
            // market place radio dialog.
            if (marketPlaceItems != null && marketPlaceItems.size() > 0) {
                this.activity.marketPlaces = marketPlaceItems;
                if (AccountUtils.hasAccount()) {
                    this.activity.requestLocation();
                    return;
                }
                this.activity.chooseCountry();
            }
        }
    }
}
