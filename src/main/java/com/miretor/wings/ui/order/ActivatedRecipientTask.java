/*
 * Activates a user through the user service on a background task, then fetches marketplace
 * settings with the returned session id and stores them in preferences. The caller builds the task
 * with a context, service and user, then calls get(), which shows a loading dialog before
 * execute() runs call().
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import java.io.IOException;

import org.json.JSONException;

public class ActivatedRecipientTask extends ProgressDialogTask2<User> {
    private User user;
    private UserService userService;


    public ActivatedRecipientTask(Context context, UserService userService, User user) {
        super(context);
        this.user = user;
        this.userService = userService;
    }

    public ActivatedRecipientTask get() {
        showProgressDialog(R.string.loading);
        execute();
        return this;
    }

    @Override
    public User call() throws CustomerNotFoundException, IOException, JSONException {
        // If activation throws, call() exits here and the settings request is never made.
        User registeredUser = userService.activateUser(user);
        // Settings failures are only printed, so the activated user is still returned even when no
        // settings were stored.
        try {
            PreferenceUtils.setUserSettings(userService.getMarketplaceSettings(registeredUser.getSessionId()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return registeredUser;
    }
}
