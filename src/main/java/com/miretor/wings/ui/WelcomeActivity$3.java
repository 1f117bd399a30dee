package com.miretor.wings.ui;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

class WelcomeActivity$3 extends MyRoboAsyncTask<ArrayList<MarketPlaceItem>> {
    WelcomeActivity activity;

    /**
     * Built with a null context. The activity field must be set before execute(), or call() fails.
     */
    protected WelcomeActivity$3() {
        super(null);
    }

    @Override
    public ArrayList<MarketPlaceItem> call() throws IOException, JSONException {
        return this.activity.userService.getCountry();
    }

    @Override
    protected void onException(Exception exception) {
        super.onException(exception);
    }

    @Override
    protected void onSuccess(ArrayList<MarketPlaceItem> marketPlaceItems) {
        super.onSuccess(marketPlaceItems);
        // A null or empty result changes nothing. With an account, the country comes from
        // location; otherwise the user picks it.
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
