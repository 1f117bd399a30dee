/*
 * Static helpers around the system AccountManager for the app's account type. getAccount blocks
 * until an accessible account exists and starts the add-account flow as often as needed;
 * findAccount and getFirstAccount look accounts up without prompting. An account counts as
 * accessible when its password can be read. A once-per-process check of which package owns the
 * account type decides whether the authenticator is valid, and conflicts are raised as a private
 * IOException subclass. reauthenticate serializes credential updates behind a shared counter. The
 * remaining helpers store the token and password and check email strings.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class AccountUtils {

    private static final String TAG = "AccountUtils";

    /**
     * Counts successful credential updates; reauthenticate compares it before and after taking its
     * lock to detect that another caller already did the update.
     */
    private static final AtomicInteger authUpdateCounter = new AtomicInteger(0);
    /**
     * Cache for isAuthenticatorValid; once the check has run, later calls return the stored answer
     * without querying AccountManager again.
     */
    private static boolean authenticatorTypesChecked = false;
    private static boolean authenticatorValid = false;

    /**
     * Blocks on AccountManager futures, so it has to run off the UI thread. The activity hosts the
     * add-account screen and is finished when the user cancels.
     */
    public static Account getAccount(final AccountManager am, final Activity activity) throws AuthenticatorException,
            OperationCanceledException, IOException {
        final boolean isLoggable = Log.isLoggable(TAG, Log.DEBUG);
        if (isLoggable) {
            Log.d(TAG, "Getting account");
        }
        if (activity == null) {
            throw new IllegalArgumentException("Activity cannot be null");
        }
        if (activity.isFinishing()) {
            throw new OperationCanceledException();
        }

        Account[] accts;
        try {
            if (!isAuthenticatorValid(am)) {
                throw new AuthenticatorConflictException();
            }

            // Each round with no accessible account starts the add-account flow and waits for its
            // result before listing again. Only an account appearing or an exception ends the
            // loop.
            while (true) {
                accts = getWingAccounts(am);

                if (accts.length != 0) {
                    break;
                }

                if (isLoggable) {
                    Log.d(TAG, "No Wing accounts for activity=" + activity);
                }
                Bundle result = am.addAccount("com.yuborexpress.customer", null, null, null, activity, null, null)
                        .getResult();

                if (isLoggable) {
                    Log.d(TAG, "Added account " + result.getString(AccountManager.KEY_ACCOUNT_NAME));
                }
            }
        } catch (OperationCanceledException e) {
            Log.d(TAG, "Excepting retrieving account", e);
            activity.finish();
            throw e;
        } catch (AccountsException e) {
            Log.d(TAG, "Excepting retrieving account", e);
            throw e;
        } catch (final AuthenticatorConflictException e) {
            // The conflict is handled on the UI thread and then rethrown to the caller as the
            // IOException subtype it is.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAuthenticatorConflict(activity);
                }
            });
            throw e;
        } catch (IOException e) {
            Log.d(TAG, "Excepting retrieving account", e);
            throw e;
        }

        if (isLoggable) {
            Log.d(TAG, "Returning account " + accts[0].name);
        }

        return accts[0];
    }

    public static Account getFirstAccount(Context context) {
        AccountManager am = android.accounts.AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.yuborexpress.customer");
        if (accounts.length > 0) {
            return accounts[0];
        }
        return null;
    }

    private static Account[] getWingAccounts(AccountManager am) throws AuthenticatorException,
            OperationCanceledException, IOException {
        // A null feature list means every account of the type qualifies; a null or empty result
        // becomes an empty array so callers can test its length.
        Account[] accts = am.getAccountsByTypeAndFeatures("com.yuborexpress.customer", null, null, null).getResult();
        if (accts != null && accts.length > 0) {
            accts = filterAccessibleAccounts(am, accts);
        } else {
            accts = new Account[0];
        }
        return accts;
    }

    public static Account findAccount(Context context) {
        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType("com.yuborexpress.customer");
        if (accounts == null || accounts.length == 0) {
            return null;
        }

        // A conflict means no account of the type is readable by this app, and it is reported as
        // no account.
        try {
            accounts = filterAccessibleAccounts(am, accounts);
        } catch (final AuthenticatorConflictException e) {
            return null;
        }
        if (accounts.length > 0) {
            return accounts[0];
        }
        return null;
    }

    private static Account[] filterAccessibleAccounts(AccountManager am, Account[] accounts)
            throws AuthenticatorConflictException {
        // getPassword throws SecurityException for an account this app may not read, and such
        // accounts are skipped. The conflict is raised only when no account was readable and at
        // least one threw. With two accounts that both throw, it is raised; with one readable and
        // one throwing, only the readable one is returned; empty input gives an empty array.
        final List<Account> accessibleAccounts = new ArrayList<Account>(accounts.length);
        boolean securityException = false;
        for (Account account : accounts) {
            try {
                am.getPassword(account);
                accessibleAccounts.add(account);
            } catch (final SecurityException e) {
                securityException = true;
            }
        }

        if (accessibleAccounts.isEmpty() && securityException) {
            throw new AuthenticatorConflictException();
        } else {
            return accessibleAccounts.toArray(new Account[accessibleAccounts.size()]);
        }
    }

    public static String getAuthToken(AccountManager am) {
        Account[] accounts = am.getAccountsByType("com.yuborexpress.customer");
        if (accounts.length != 0) {
            // Only the first account is consulted; null comes back when there is no account or it
            // has no cached token.
            String authToken = am.peekAuthToken(accounts[0], "com.yuborexpress.customer");
            if (authToken != null) {
                return authToken;
            }
        }
        return null;
    }

    public static boolean isAuthenticatorValid(AccountManager am) {
        // The first authenticator type equal to the account-type string decides, and it is valid
        // only when its package name is that same string. If no type matches, the answer stays
        // false for the life of the process.
        if (!authenticatorTypesChecked) {
            AuthenticatorDescription[] types = am.getAuthenticatorTypes();
            if (types != null && types.length > 0) {
                for (AuthenticatorDescription type : types) {
                    if ((type != null) && "com.yuborexpress.customer".equals(type.type)) {
                        authenticatorValid = "com.yuborexpress.customer".equals(type.packageName);
                        break;
                    }
                }
            }
            authenticatorTypesChecked = true;
        }
        return authenticatorValid;
    }

    public static boolean isAuthFailure(Exception e) {
        if (e instanceof RequestException) {
            return ((RequestException) e).getStatus() == 401;
        } else {
            String message = null;
            if (e instanceof IOException) {
                message = e.getMessage();
            }

            // A non-empty message on an IOException cause overrides the exception's own message.
            // The result must exactly equal one of the two fixed challenge texts.
            final Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                final String causeMsg = cause.getMessage();
                if (!TextUtils.isEmpty(causeMsg)) {
                    message = causeMsg;
                }
            }

            if (!TextUtils.isEmpty(message)
                    && ("Received authentication challenge is null".equals(message) || "No authentication challenges found"
                           .equals(message))) {
                return true;
            }
        }

        return false;
    }

    // Attempt to block the user until their authentication information is updated
    // Returns true if authentication was successful
    public static boolean reauthenticate(final Account account, final Activity activity) {
        final AtomicInteger counter = authUpdateCounter;
        // The counter is read before waiting on the lock. If threads A and B both read 0 and A
        // updates first, raising it to 1, B then finds 1 and returns true without prompting again.
        final int value = counter.get();
        synchronized (counter) {
            if (value != counter.get()) {
                // The counter has changed => we already updated the credentials
                return true;
            }
            final AccountManager am = AccountManager.get(activity);
            try {
                if (!isAuthenticatorValid(am)) {
                    throw new AuthenticatorConflictException();
                }
                final AccountManagerFuture<Bundle> future = am.updateCredentials(account, "com.yuborexpress.customer",
                        null, activity, null, null);
                // Blocks until the credentials flow finishes; only a successful result reaches the
                // increment, so failed attempts leave the counter unchanged.
                future.getResult();
                counter.incrementAndGet();

                return true;
            } catch (OperationCanceledException e) {
                Log.d(TAG, "Excepting retrieving account", e);
                activity.finish();
                return false;
            } catch (AccountsException e) {
                Log.d(TAG, "Excepting retrieving account", e);
                return false;
            } catch (final AuthenticatorConflictException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissAuthenticatorConflict(activity);
                    }
                });
                return false;
            } catch (IOException e) {
                Log.d(TAG, "Excepting retrieving account", e);
                return false;
            }
        }
    }

    /**
     * Updates a new password in the account manager and its encrypted copy that isPasswordMatching reads
     *
     * @param context Context
     * @param password Password
     */
    public static void updatePassword(Context context, String password) {
        Account account = AccountUtils.getFirstAccount(context);
        if (account != null) {
            AccountManager.get(context).setPassword(account, password);
        }
        // The encrypted copy is stored even when no account exists. If encryption throws, the
        // error is printed and the previously stored copy stays.
        try {
            PreferenceUtils.setPwd(TripleDES.encrypt(password, "PASSWORD"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean matchesEmailPattern(String email) {
        try {
            String regex = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            return Pattern.compile(regex).matcher(email).matches();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPasswordMatching(String pass) {
        try {
            // Any exception while decrypting or comparing yields false instead of propagating.
            String decoded = TripleDES.decrypt(PreferenceUtils.getPwd(), "PASSWORD");
            if (decoded.equals(pass)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void setToken(String s) {
        AccountManager am = android.accounts.AccountManager.get(WingApplication.getApplicationCtx());
        Account account = getFirstAccount(WingApplication.getApplicationCtx());
        if (account != null) {
            // An empty or null token invalidates the first account's cached token. A non-empty one
            // is stored as account user data under KEY_AUTHTOKEN, a separate store from the cached
            // tokens that peekAuthToken reads.
            if (TextUtils.isEmpty(s)) {
                am.invalidateAuthToken("com.yuborexpress.customer", getAuthToken(am));
            } else {
                am.setUserData(account, AccountManager.KEY_AUTHTOKEN, s);
            }
        }
    }

    public static boolean hasAccount() {
        Account account = getFirstAccount(WingApplication.getApplicationCtx());
        return account != null;
    }

    public static final boolean isValidEmail(CharSequence target) {
        // Uses the platform EMAIL_ADDRESS pattern rather than matchesEmailPattern's own
        // expression; null or empty input gives false.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Extends IOException so it passes through methods that declare IOException, and callers such
     * as AuthenticatedUserLoader handle a conflict as an IO failure.
     */
    private static class AuthenticatorConflictException extends IOException {
        private static final long serialVersionUID = 641279204734869183L;
    }

    private static void handleAuthenticatorConflict(final Activity activity) {
        dismissAuthenticatorConflict(activity);
    }

    private static void dismissAuthenticatorConflict(Activity activity) {
    }

    public interface RemoveAccountCallback {
    }
}
