/*
 * Runs a profile update in the background behind a progress dialog: it sends the user to
 * UserService.updateCustomer, then fetches the profile again to copy the server's verified flag
 * onto the same User object that was passed in.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;
import com.yuborexpress.customer.R;

import org.json.JSONException;

import java.io.IOException;

/**
 * Updates a user's profile
 */

public class UserUpdateTask extends ProgressDialogTask<Boolean> {

    UserService userService;
    private User user;

    protected UserUpdateTask(UserService userService, Context context, User user) {
        super(context);
        this.user = user;
        this.userService = userService;
    }

    @Override
    protected Boolean callWithAccount(Account account) throws IOException, JSONException {
        boolean result = userService.updateCustomer(user);

        // The verified flag is copied onto the caller's User object only when the fetch returns a
        // profile; the update result is returned either way.
        User updatedUser = userService.getCustomerProfile();
        if (updatedUser != null) {
            user.setVerified(updatedUser.isVerified());
        }
        return result;
    }

    /**
     * Shows the "updating" dialog before starting the task, and returns this task so calls can be
     * chained.
     */
    public UserUpdateTask runWithProgress() {
        showProgressDialog(R.string.message_updating);
        execute();
        return this;
    }
}
