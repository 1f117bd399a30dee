/*
 * Holds list and dialog helpers that other tests reuse, plus one profile test. Rows are found by
 * the text they show, not by their position: tap builds each adapter row, searches its view tree
 * with shows, scrolls the list to the match and clicks the child view laid out for it. The test
 * edits the profile through the country list, then tries a wrong and then a right current
 * password. It checks the snackbar text each time and finally the password stored on the account.
 */
package com.miretor.wings.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;
import com.miretor.wings.AppDriver;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My profile from the drawer, editing it with the country picker, and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Opens the navigation drawer of the top screen and picks the row that shows the text, as a user would. */
    public static void drawer(AppDriver app, String item) throws Exception {
        tapDrawer(app, item);
        app.step();
    }

    /** The same, leaving what the tap asked for (a screen, an outside app) unhandled yet. */
    public static void tapDrawer(AppDriver app, String item) throws Exception {
        ((DrawerLayout) app.top().findViewById(R.id.screen_default_drawer_layout)).openDrawer(GravityCompat.START);
        // The step between opening and tapping lets the drawer open before its navigation list is
        // searched.
        app.step();
        tap(app, app.top().findViewById(R.id.navigation_list), item);
    }

    /** Scrolls the list to the row that shows the text and taps it. */
    public static void pick(AppDriver app, ListView list, String text) throws Exception {
        tap(app, list, text);
        app.step();
    }

    private static void tap(AppDriver app, ListView list, String text) throws Exception {
        // Rows are built with a null convertView, so off-screen rows are checked too, and the
        // first match wins.
        for (int i = 0; i < list.getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                list.setSelection(i);
                app.step();
                // The adapter position becomes a child index by subtracting the first visible
                // position: row 30 with row 27 at the top is child 3.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Reached only when no row matches, which fails the test and names the text sought.
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Whether the view or one inside it shows the text. */
    public static boolean shows(View view, String text) {
        // contentEquals compares the characters of styled text too, but only the whole text
        // matches, so "Uzbekistan" is not found in "Uzbekistan (+998)".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Children are searched depth first, stopping at the first view that matches.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into the field with that id on the dialog that is showing. */
    static void typeInDialog(AppDriver app, int id, String text) throws Exception {
        // The dialog must already be showing, because the field is looked up on the most recently
        // shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id)).setText(text);
        app.step();
    }

    static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar is in the screen's view tree.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void editTheProfileWithAnotherCountryThenChangeThePassword() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("profile@example.com", "Secret#123");
        drawer(app, app.top().getString(R.string.my_profile));
        List<String> shown = AppDriver.texts(app.settle());
        assertTrue(shown.toString(), shown.contains("+971501234567") && shown.contains("profile@example.com"));

        app.click(R.id.fab_edit);
        Activity edit = app.waitFor(UserProfileEditActivity.class);
        // A raw ACTION_UP touch at (1,1) is dispatched to the spinner instead of a click, and the
        // waits below expect it to open the phone-code list.
        edit.findViewById(R.id.country_code_spinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        app.step();
        app.waitFor(PhoneCodeListActivity.class);
        app.settle();
        pick(app, app.top().findViewById(android.R.id.list), "Uzbekistan");
        app.waitFor(UserProfileEditActivity.class);
        app.type(R.id.profile_fullname, "Nodira Karimova");
        app.type(R.id.phone_number, "901234567");
        app.click(R.id.fab_edit);
        app.click(edit.getString(R.string.save));
        // Uzbekistan's code and the typed number join into the shown "+998901234567".
        shown = AppDriver.texts(app.waitUntil(a -> AppDriver.texts(a).contains("+998901234567"), "the edited profile"));
        assertTrue(shown.toString(), shown.contains("Nodira Karimova"));

        app.click(edit.getString(R.string.reset_password));
        typeInDialog(app, R.id.current_password, "Wrong#123");
        typeInDialog(app, R.id.new_password, "Better#456");
        typeInDialog(app, R.id.confirm_password, "Better#456");
        app.click(edit.getString(R.string.save));
        // The wrong current password is refused with this snackbar on the top screen.
        assertEquals(edit.getString(R.string.invalid_current_password), snackbar(app.top()));

        app.click(edit.getString(R.string.reset_password));
        typeInDialog(app, R.id.current_password, "Secret#123");
        typeInDialog(app, R.id.new_password, "Better#456");
        typeInDialog(app, R.id.confirm_password, "Better#456");
        app.click(edit.getString(R.string.save));
        app.waitUntil(a -> edit.getString(R.string.new_password_set).equals(snackbar(a)), "the new password");
        assertEquals("Better#456", AccountManager.get(edit).getPassword(AccountUtils.getFirstAccount(edit)));
        assertTrue(AccountUtils.isPasswordMatching("Better#456")); // the next change's current-password check
    }
}
