/*
 * Routes AccountManager's add-account, update-credentials and auth-token calls in Robolectric
 * tests to the app's own authenticator service. call records a Result and then, on the main
 * looper, creates the service fresh, binds it and invokes one authenticator method with the Result
 * as its response. The Result either starts a returned intent from the calling activity and keeps
 * waiting, or stores the answer, releases getResult and posts the callback to the main looper.
 * cancelWaiting fails every request still open. getAuthenticatorTypes and addAccountExplicitly
 * change what the default shadow reports and stores.
 */
package com.miretor.wings;

import android.Manifest;
import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorDescription;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part for Robolectric: AccountManager calls that a device answers through the app's own
 * authenticator (the service the manifest registers for android.accounts.AccountAuthenticator) reach
 * it here, and an intent it returns is started from the calling activity, as the system does.
 */
@Implements(AccountManager.class)
public class AppAuthenticatorShadow extends ShadowAccountManager {

    /**
     * One authenticator method to invoke, together with the response object that will receive its
     * answer.
     */
    private interface Call {
        void on(IAccountAuthenticator authenticator, IAccountAuthenticatorResponse response) throws RemoteException;
    }

    /** The account type that the authenticator's xml (its service's meta-data) declares. */
    @Implementation
    @Override
    protected AuthenticatorDescription[] getAuthenticatorTypes() {
        Application app = RuntimeEnvironment.getApplication();
        // Needs the manifest's authenticator service; its meta-data xml is opened by the try and
        // closed when it ends.
        try (XmlResourceParser xml = authenticatorService(app).serviceInfo
                .loadXmlMetaData(app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME)) {
            // Skips the document start and any non-tag events to reach the root element, which
            // carries accountType.
            while (xml.next() != XmlPullParser.START_TAG) {
            }
            String type = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
            // A single type, owned by the app's package; the label, icon and preference resources
            // are left as 0.
            return new AuthenticatorDescription[]{new AuthenticatorDescription(type, app.getPackageName(), 0, 0, 0, 0)};
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ResolveInfo authenticatorService(Application app) {
        // GET_META_DATA is needed so that the returned serviceInfo carries the meta-data that
        // loadXmlMetaData reads.
        return app.getPackageManager().resolveService(bindIntent(app), PackageManager.GET_META_DATA);
    }

    private static Intent bindIntent(Application app) {
        // Limited to the app's own package, so only its authenticator resolves.
        return new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
    }

    /** A device keeps a null user-data value (read back as null); Robolectric's own throws on it. */
    @Implementation
    @Override
    protected boolean addAccountExplicitly(Account account, String password, Bundle userdata) {
        // The caller's bundle is copied and left unchanged. Example: {"a":"1","b":null} is stored
        // as {"a":"1"}.
        Bundle kept = userdata == null ? null : new Bundle(userdata);
        if (userdata != null) {
            for (String key : userdata.keySet()) {
                if (userdata.get(key) == null) {
                    kept.remove(key);
                }
            }
        }
        return super.addAccountExplicitly(account, password, kept);
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType, String[] features,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return call(activity, callback, (a, r) -> a.addAccount(r, accountType, authTokenType, features, options));
    }

    @Implementation
    protected AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return call(activity, callback, (a, r) -> a.updateCredentials(r, account, authTokenType, options));
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return call(activity, callback, (a, r) -> a.getAuthToken(r, account, authTokenType, options));
    }

    @Implementation
    @Override
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        // Without an activity, an intent returned by the authenticator is not started; it comes
        // back inside the result bundle.
        return call(null, callback, (a, r) -> a.getAuthToken(r, account, authTokenType, options));
    }

    @Implementation
    @Override
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        try {
            // Blocks until the authenticator answers, for at most five minutes. A cancel, an
            // authenticator error, a timeout or a bundle without a token all give null. From a
            // thread other than the main one, this returns only once the main looper runs the
            // posted work.
            return getAuthToken(account, authTokenType, null, notifyAuthFailure, null, null)
                    .getResult().getString(AccountManager.KEY_AUTHTOKEN);
        } catch (OperationCanceledException | IOException | AuthenticatorException e) {
            return null;
        }
    }

    /** Requests still waiting for the user, each holding one of the app's task threads. */
    private static final Set<Result> waiting = ConcurrentHashMap.newKeySet();

    /** Ends the waits of an app that is gone (a new start), as the system does when its process dies. */
    static void cancelWaiting() {
        // finish removes each entry while this loop runs; a ConcurrentHashMap key set allows that
        // without a ConcurrentModificationException.
        for (Result result : waiting) {
            result.onError(AccountManager.ERROR_CODE_CANCELED, "the app was restarted");
        }
    }

    private static AccountManagerFuture<Bundle> call(Activity activity, AccountManagerCallback<Bundle> callback, Call call) {
        Result result = new Result(activity, callback);
        // Registered before the work is posted, so cancelWaiting also reaches a request whose work
        // hasn't run yet.
        waiting.add(result);
        onMain(() -> {
            Application app = RuntimeEnvironment.getApplication();
            // ACCOUNT_MANAGER is the permission that the framework's authenticator binder checks
            // on its caller.
            shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
            Intent bind = bindIntent(app);
            try {
                // The service class named in the manifest, loaded by reflection.
                Class<? extends Service> type = Class.forName(authenticatorService(app).serviceInfo.name)
                        .asSubclass(Service.class);
                // Each test is a new process on a device: an authenticator that the service kept in a static
                // field for an earlier test's application (its AccountManager, its services) is dropped.
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && AbstractAccountAuthenticator.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
                // A new service instance is created and bound for every call.
                Service service = Robolectric.buildService(type, bind).create().get();
                // onBind gives the authenticator's binder; within one process asInterface returns
                // that object directly, so the method runs on this main-looper thread.
                call.on(IAccountAuthenticator.Stub.asInterface(service.onBind(bind)), result);
            } catch (ReflectiveOperationException | RemoteException e) {
                // Setup failures end the request at once as an authenticator error, so getResult
                // doesn't wait out its timeout.
                result.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.toString());
            }
        });
        // Returned right away; the answer arrives through the Result later, or before this line
        // when the call was already on the main thread.
        return result;
    }

    private static void onMain(Runnable task) {
        // On the main thread the task runs inline; from any other thread it is posted and runs
        // only when the main looper is processed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** The authenticator's answer, waited for as AccountManager's future is. */
    private static final class Result extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        /**
         * Released once, by finish; bundle and error are written before countDown, and await makes
         * them visible to the thread in getResult.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private final Activity activity;
        private final AccountManagerCallback<Bundle> callback;
        private Bundle bundle;
        private Exception error;

        Result(Activity activity, AccountManagerCallback<Bundle> callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onResult(Bundle value) {
            // An intent means the authenticator needs the user. With an activity, the intent is
            // started there and the request stays open in waiting until something answers this
            // response or cancelWaiting ends it. Without an activity, the bundle, intent included,
            // becomes the result.
            Intent intent = value.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && activity != null) {
                onMain(() -> activity.startActivity(intent));
                return;
            }
            finish(value, null);
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // Only these two exception types are ever stored, which the casts in getResult rely
            // on.
            finish(null, code == AccountManager.ERROR_CODE_CANCELED
                    ? new OperationCanceledException(message) : new AuthenticatorException(message));
        }

        private void finish(Bundle value, Exception failure) {
            waiting.remove(this);
            bundle = value;
            error = failure;
            done.countDown();
            // The callback runs after the latch is released, so its getResult call returns without
            // waiting; it is posted to the main looper whichever thread answered.
            if (callback != null) {
                onMain(() -> callback.run(this));
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling isn't supported: the request runs until an answer, an error or
            // cancelWaiting.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            // Five minutes is the wait used when no timeout is given.
            return getResult(5, TimeUnit.MINUTES);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                if (!done.await(timeout, unit)) {
                    // A timeout, like an interrupt below, is reported as a cancellation, the same
                    // as a user cancel.
                    throw new OperationCanceledException("no answer from the authenticator");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            if (error instanceof OperationCanceledException) {
                throw (OperationCanceledException) error;
            }
            if (error != null) {
                throw (AuthenticatorException) error;
            }
            return bundle;
        }
    }
}
