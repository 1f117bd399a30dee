/*
 * Handles the order links listed in the annotation, reading the order id, raw query params and a
 * "prefix" value from the launch extras. Links whose prefix is "l" first look up the order's
 * recipient. Depending on the user returned, the activity opens the order directly or sends the
 * recipient to login (request 14) or registration (request 2). onActivityResult then resumes with
 * the order fetch. Every other link fetches the public order straight away and hands it with the
 * params to RescheduleUpdateInfoActivityNew. Tapping the image enough times also cycles a stored
 * profile number.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderByPublicIdTask;
import com.miretor.wings.ui.order.UserByOrderPublicIdTask;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.yuborexpress.customer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;

// deeplink controller
@DeepLink({
        "https://courier.example/wdl/{id}",
        "http://courier.example/wdl/{id}",
        "http://wp2.courier.example/wdl/{id}",
        "https://courier.example/l/{id}",
        "https://wp2.courier.example/l/{id}",
        "http://courier.example/l/{id}",
        "http://wp2.courier.example/l/{id}",
})
public class RescheduleUpdateActivity extends AccountAuthenticatorActivity implements Constants {

    // Counts taps on the image; it is zeroed in onCreate and again each time the threshold is
    // passed.
    private int tapCount = 0;

    // Only the eleventh tap acts, because the count must exceed 10. It resets the count and
    // advances the stored profile 1→2, 2→3, 3→1, then saves the new number and shows a toast. A
    // stored value outside 1–3 stays unchanged and falls to the default branch, so nothing is
    // saved or shown.
    private void cycleProfileMode(View v) {
        tapCount++;

        // Tapping the hidden image more than 10 times switches to the next profile mode.
        final int activationCount = 10;
        if (tapCount > activationCount) {
            tapCount = 0;
            Integer profileNumber = PreferenceUtils.getProfileNumber();
            if (profileNumber == 1 || profileNumber == 2) {
                profileNumber = profileNumber + 1;
            } else if (profileNumber == 3) {
                profileNumber = 1;
            }
            switch (profileNumber) {
                case 1:
                    PreferenceUtils.setProfileNumber(1);
                    ToastUtils.showInfoSafely(this, "LAUNCHING LIVE " +
                            "MODE");

                    break;
                case 2:
                    PreferenceUtils.setProfileNumber(2);
                    ToastUtils.showInfoSafely(this, "LAUNCHING QA MODE");

                    break;
                case 3:
                    PreferenceUtils.setProfileNumber(3);
                    ToastUtils.showInfoSafely(this, "LAUNCHING STAGING MODE");

                    break;
                default:
                    break;
            }
        }
    }

    // Both fields are filled from the link extras in onCreate and read later by the asynchronous
    // task callbacks.
    String publicOrderId;
    String params;
    private String prefix;
    protected ViewFinder viewFinder;


    // Both outcomes end this activity. A failure shows a toast chosen by exception type. A success
    // forwards the order and the still-encoded params to the next screen. SocketTimeoutException
    // is itself an IOException, so the second test decides that branch on its own.
    private void fetchPublicOrder() {
        new OrderByPublicIdTask(publicService, this, publicOrderId) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    RequestException error = (RequestException) e;
                    ToastUtils.showInfoSafely(RescheduleUpdateActivity.this, error.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(RescheduleUpdateActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showInfoSafely(RescheduleUpdateActivity.this, e.getMessage());
                }

                RescheduleUpdateActivity.this.finish();
            }

            @Override
            protected void onSuccess(PublicOrder order) {
                super.onSuccess(order);
                // The id taken from the link is written onto the returned order before it is
                // passed on.
                order.setPublicId(publicOrderId);
                Intent intent = new Intent(RescheduleUpdateActivity.this, RescheduleUpdateInfoActivityNew.class);
                intent.putExtra("order", order);
                intent.putExtra("params", params);
                RescheduleUpdateActivity.this.startActivity(intent);
                RescheduleUpdateActivity.this.finish();
            }
        }.get();
    }

    // Checks the recipient of the deep-linked order before opening it
    private void getValidateRecipient() {
        new UserByOrderPublicIdTask(this, this.publicService, publicOrderId) {
            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                // With no user for the order, the flow goes home instead of opening anything.
                if (user == null) {
                    RescheduleUpdateActivity.this.navigateToHome();
                    return;
                }
                // An active, logged-in user opens the order directly. An active user who is not
                // logged in goes to the login screen, with the Facebook id added only for linked
                // accounts. An inactive user goes to registration. Both screens report back
                // through onActivityResult.
                if (user.isActive()) {
                    if (user.isLoggedIn()) {
                        openOrder();
                    } else {
                        Intent intent = new Intent(context, LoginRecipientActivity.class);
                        intent.putExtra("username", user.getLogin());
                        intent.putExtra("isFacebookAccount", user.isFacebookLinked());
                        if (user.isFacebookLinked()) {
                            intent.putExtra("facebookId", user.getFacebookId());
                        }
                        RescheduleUpdateActivity.this.startActivityForResult(intent, 14);
                    }
                } else {
                    Intent intent = new Intent(RescheduleUpdateActivity.this, RecipientRegistrationActivity.class);
                    intent.putExtra("user", user);
                    RescheduleUpdateActivity.this.startActivityForResult(intent, 2);
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Request errors and unexpected errors go home with a generic message, while
                // network errors only close this screen.
                if (e instanceof RequestException) {
                    ToastUtils.showInfoSafely(RescheduleUpdateActivity.this, "Sorry, but the order can not be viewed currently");
                    RescheduleUpdateActivity.this.navigateToHome();
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showInfoResource(RescheduleUpdateActivity.this, R.string.no_internet_con);
                    RescheduleUpdateActivity.this.finish();
                } else {
                    ToastUtils.showInfoSafely(RescheduleUpdateActivity.this, "Sorry, but the order can not be viewed currently");
                    RescheduleUpdateActivity.this.navigateToHome();
                }
            }
        }.get();
    }

    // Puts the account name, the fixed account type and the current authToken into the
    // authenticator result and the activity result. It then continues to the order fetch, whose
    // callbacks do the finishing. authToken must be set beforehand, as onActivityResult does.
    protected void finishWithAccount(String accountName) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.yuborexpress.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        openOrder();
    }

    // Returns the link's host without a leading "www.", or the default host for an empty link
    public String extractHost(String link) throws URISyntaxException {
        if (link == null || link.isEmpty()) return "courier.example";
        URI uri = new URI(link);
        String domain = uri.getHost();
        if (domain == null) return null;
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful registration, the user comes from the result or, failing that, from
        // stored preferences. The login falls back to the email when empty.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            String login;
            String password;
            User user = (User) data.getSerializableExtra("user");
            if (user != null) {
                password = user.getPassword();
                login = TextUtils.isEmpty(user.getLogin()) ? user.getEmail() : user.getLogin();
            } else {
                user = PreferenceUtils.getUser();
                password = user.getPassword();
                login = TextUtils.isEmpty(user.getLogin()) ? user.getEmail() : user.getLogin();
            }
            // The session id becomes authToken here because finishWithAccount reads that field.
            authToken = user.getSessionId();

            // The account is saved with the user's password under the fixed account type before
            // the result is published.
            saveAccount(password, new Account(login, "com.yuborexpress.customer"));
            finishWithAccount(login);
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            openOrder();
        } else {
            finish();
        }
    }

    private void openOrder() {
        fetchPublicOrder();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_login);
        viewFinder = new ViewFinder(this);
        View imageView = viewFinder.findView(R.id.imageView);
        tapCount = 0;
        // Each tap on the image goes through the profile-cycling counter.
        imageView.setOnClickListener(v -> cycleProfileMode(v));

        final Intent intent = getIntent();

        // Without the deep-link flag and extras, nothing is fetched and the layout simply stays
        // shown.
        if (intent.getBooleanExtra("is_deep_link_flag", false) && intent.getExtras() != null) {

            Bundle bundle = intent.getExtras();
            publicOrderId = bundle.getString("id");
            params = bundle.getString("params");
            prefix = bundle.getString("prefix");
            try {
                // A malformed link URI only prints a stack trace; processing of the link
                // continues.
                extractHost(bundle.getString("deep_link_uri"));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            Log.d("Courier", "DEEP_LINK id:=" + publicOrderId);
            // The prefix match ignores case. The "l" branch also clears the stored referrer right
            // after starting the recipient check.
            if ("l".equalsIgnoreCase(prefix)) {
                getValidateRecipient();
                PreferenceUtils.setReferrer(getApplication(), null);
            } else {
                openOrder();
            }
        }
    }
}
