/*
 * Logs in with a Facebook token as a task that can show a progress dialog. call() exchanges the
 * token for an id through userService, loads the account for that id and stores the marketplace
 * settings in preferences. startWithProgress shows the dialog, starts the task and returns it for
 * chaining.
 */
package com.miretor.wings.accounts;

import android.content.Context;
import android.text.TextUtils;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ProgressDialogTask2;
import com.yuborexpress.customer.R;

import java.io.IOException;

import org.json.JSONException;

public class FacebookLoginTask extends ProgressDialogTask2<User> {

    private String facebookToken;
    private UserService userService;

    protected FacebookLoginTask(Context context, UserService userService, String token) {
        super(context);
        this.facebookToken = token;
        this.userService = userService;
    }


    @Override
    public User call() throws Exception {
        String facebookId = userService.facebookAuthenticate(facebookToken);
        // An empty id and a null account both throw with the same user-not-found text, so the
        // caller sees one message for either case.
        if (TextUtils.isEmpty(facebookId)) {
            throw new Exception(context.getString(R.string.face_user_not_found));
        }
        User user = userService.getUserAccount(facebookId);

        if (user != null) {
            // The id from facebookAuthenticate also serves as the session id.
            user.setSessionId(facebookId);
            // A failure to load settings is only printed, and login still returns the user.
            try {
                PreferenceUtils.setUserSettings(userService.getMarketplaceSettings(facebookId));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return user;
        } else {
            throw new Exception(context.getString(R.string.face_user_not_found));
        }
    }


    public FacebookLoginTask startWithProgress() {
        showProgressDialog(R.string.login_activity_authenticating);
        execute();
        return this;
    }
}
