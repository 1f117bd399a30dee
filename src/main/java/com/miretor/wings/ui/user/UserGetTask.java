/*
 * Fetches the customer profile as an authenticated task, then uses its session id to fetch
 * marketplace settings and store them in preferences before returning the profile.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;

import org.json.JSONException;

public class UserGetTask extends AuthenticatedUserTask<User> {

    UserService userService;

    public UserGetTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    @Override
    protected User callWithAccount(Account account) throws IOException, JSONException {
        User user = userService.getCustomerProfile();
        // Settings errors are only printed, so the profile is still returned when settings fail;
        // profile errors propagate.
        try {
            PreferenceUtils.setUserSettings(userService.getMarketplaceSettings(user.getSessionId()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

}
