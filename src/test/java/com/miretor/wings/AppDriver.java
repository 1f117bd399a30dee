package com.miretor.wings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.IntroActivity;
import com.yuborexpress.customer.R;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a device would: starts the launcher the manifest declares, starts
 * the activities the app asks for (handing results back to the caller), finishes the ones that end,
 * and runs the main looper while the app's background tasks talk to the stand-in server.
 */
public final class AppDriver {

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity caller; // the activity waiting for its result, if any
        final Intent intent;
        boolean paused; // another screen is on top of it
        boolean stopped; // and hides it

        Screen(ActivityController<? extends Activity> controller, Activity caller, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
        }
    }

    private final List<Screen> screens = new ArrayList<>();

    /** Starts the stand-in server, then the launcher activity, on a device with an ANDROID_ID as every device has. */
    public static AppDriver launch() throws Exception {
        StubBackend.start();
        AppAuthenticatorShadow.cancelWaiting();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5c0ffee15c0ffee1");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        AppDriver driver = new AppDriver();
        driver.start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name), null);
        return driver;
    }

    /**
     * A customer registered on the stand-in server (the test's own call), signed in through the app's
     * start: the onboarding is skipped and the sign-in screen filled in as a user would; ends on Home.
     */
    public static AppDriver launchSignedIn(String email, String password) throws Exception {
        String base = StubBackend.start();
        HttpURLConnection register = (HttpURLConnection) new URL(base + "/api/v1/customer/register").openConnection();
        register.setRequestMethod("POST");
        register.setRequestProperty("Content-Type", "application/json");
        register.setDoOutput(true);
        register.getOutputStream().write(new JSONObject().put("username", email).put("password", password)
                .put("first_name", "Test").put("last_name", "Customer").put("phone", "+971501234567")
                .toString().getBytes(StandardCharsets.UTF_8));
        if (register.getResponseCode() != 200) {
            throw new AssertionError("register: HTTP " + register.getResponseCode());
        }
        AppDriver app = launch();
        app.click(app.waitFor(IntroActivity.class).getString(R.string.onboard_skip));
        app.chooseCountry("United Arab Emirates");
        app.waitFor(LoginActivity.class);
        app.type(R.id.et_login, email);
        app.type(R.id.et_password, password);
        app.click(R.id.btLogin);
        app.waitFor(HomeActivity.class);
        return app;
    }

    /** Picks the country (market place) that the start asks for before sign-in. */
    public void chooseCountry(String country) throws Exception {
        waitUntil(a -> texts(a).contains(country), "the country choice");
        click(country);
        click(top().getString(R.string.choose));
    }

    /** Types into the edit text with that id on the top screen. */
    public void type(int id, String text) throws Exception {
        ((EditText) top().findViewById(id)).setText(text);
        step();
    }

    /** Clicks the view with that id on the top screen. */
    public void click(int id) throws Exception {
        top().findViewById(id).performClick();
        step();
    }

    /** The device is turned: the top screen, which declares no configuration changes, is rebuilt from its saved state. */
    public void rotate() throws ClassNotFoundException {
        Configuration turned = new Configuration(top().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        screens.get(screens.size() - 1).controller.configurationChange(turned).visible().windowFocusChanged(true);
        step();
    }

    private void start(Intent intent, Activity caller) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!screens.isEmpty() && !screens.get(screens.size() - 1).paused) {
            Screen below = screens.get(screens.size() - 1);
            below.controller.topActivityResumed(false).windowFocusChanged(false).pause();
            below.paused = true;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        Screen screen = new Screen(controller, caller, intent);
        screens.add(screen);
        controller.create().start().postCreate(null).resume();
        // Shown on top, as a device gives it the window's focus.
        controller.visible().topActivityResumed(true).windowFocusChanged(true);
        if (!controller.get().isFinishing()) { // a screen that ends at once (a link's dispatcher) hides nothing
            for (Screen covered : screens) {
                if (covered != screen && !covered.stopped) {
                    covered.controller.stop();
                    covered.stopped = true;
                }
            }
        }
    }

    /** The activity on top. */
    public Activity top() {
        if (screens.isEmpty()) {
            throw new AssertionError("the app has closed");
        }
        return screens.get(screens.size() - 1).controller.get();
    }

    /** One turn: run what is due on the main looper, start what was asked for, end what finished. */
    public void step() throws ClassNotFoundException {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = startRequested() | endFinished();
        }
    }

    private boolean startRequested() throws ClassNotFoundException {
        boolean started = false;
        IntentForResult next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null) {
                ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next.intent, 0);
                if (target == null) {
                    continue; // an outside app (dialer, browser, mail): nothing to run here
                }
                next.intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
            if (FacebookShadow.isLogin(next.intent)) { // its login screen answers at once
                shadowOf(top()).receiveResult(next.intent, Activity.RESULT_OK, FacebookShadow.loggedIn(next.intent));
                continue;
            }
            start(next.intent, next.requestCode < 0 || screens.isEmpty() ? null : top());
            started = true;
        }
        return started;
    }

    /**
     * Ends the screens that finished, as the system does: the one on top is paused, the screen it
     * covered comes back (restarted, handed its result, resumed), then the ended one stops and goes.
     */
    private boolean endFinished() {
        boolean ended = false;
        for (Screen screen : new ArrayList<>(screens)) {
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                boolean onTop = screen == screens.get(screens.size() - 1);
                screens.remove(screen);
                if (!screen.paused) {
                    screen.controller.topActivityResumed(false).pause();
                }
                Screen back = onTop && !screens.isEmpty() && screens.get(screens.size() - 1).paused
                        ? screens.get(screens.size() - 1) : null;
                if (back != null && back.stopped) {
                    back.controller.restart();
                    back.stopped = false;
                }
                if (screen.caller != null && !screen.caller.isFinishing()) {
                    shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                if (back != null) {
                    back.controller.resume().topActivityResumed(true).windowFocusChanged(true);
                    back.paused = false;
                }
                if (!screen.stopped) {
                    screen.controller.stop();
                }
                screen.controller.destroy();
                ended = true;
            }
        }
        return ended;
    }

    /** Runs the app until the top activity is of the given type (or the wait times out). */
    public <T extends Activity> T waitFor(Class<T> type) throws Exception {
        return type.cast(waitUntil(a -> type.isInstance(a), "a " + type.getSimpleName()));
    }

    /** Runs the app until the condition holds for the top activity. */
    public Activity waitUntil(Predicate<Activity> condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.test(top())) {
                return top();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("waited for " + what + ", the screen is "
                + top().getClass().getSimpleName() + " " + texts(top()));
    }

    /** Runs the app until its screen stays the same for a while, as when it waits for the user. */
    public Activity settle() throws Exception {
        String last = "";
        for (int calm = 0; calm < 25; Thread.sleep(40)) {
            step();
            String now = top().getClass().getName() + texts(top());
            calm = now.equals(last) ? calm + 1 : 0;
            last = now;
        }
        return top();
    }

    /** Clicks the visible view on the top screen (or its dialog) that shows the text. */
    public void click(String text) throws Exception {
        View view = find(top().getWindow().getDecorView(), text);
        Dialog dialog = dialogOver(top());
        if (view == null && dialog != null) {
            view = find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + top().getClass().getSimpleName() + " " + texts(top()));
        }
        view.performClick();
        step();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the activity's window, top to bottom, then on a dialog over it. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = dialogOver(activity);
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The newest dialog showing over the activity (not one left over another screen). */
    static Dialog dialogOver(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context context = shown.get(i).getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
