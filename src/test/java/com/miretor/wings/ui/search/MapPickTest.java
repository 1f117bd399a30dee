/*
 * Drives one pickup through the place screen, using PlaceSearchTest's helpers to fix the device's
 * location before launch and to fill the form once the location details arrive. A fake contacts
 * provider, registered under the Contacts authority, answers the contact pick, and the picked
 * number is split into dial code and local number. The phone-code list then replaces the code and
 * returns to the same place screen instance, so the filled form survives. An emptied building is
 * refused with a toast, and the corrected form then finishes on the home screen.
 */
package com.miretor.wings.ui.search;

import static com.miretor.wings.ui.search.PlaceSearchTest.completeForm;
import static com.miretor.wings.ui.search.PlaceSearchTest.deviceAt;
import static com.miretor.wings.ui.search.PlaceSearchTest.openPickup;
import static com.miretor.wings.ui.search.PlaceSearchTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.miretor.wings.AppDriver;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.user.ProfileTest;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * An address chosen on the map: the pickup at the device's location, the person from a picked contact, the dial code
 * from the phone-code list, and a missing building stopped with the screen's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPickTest {

    /** The device's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers every uri and selection the same way. Given a projection, it returns the phone
         * number, and the projection must name exactly one column because the row has one value.
         * Without a projection, it returns the contact with id 7, the id that the picked uri below
         * ends in.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                    : new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(projection != null ? new Object[]{"+966 50 765 4321"} : new Object[]{7, "Layla Haddad"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePickupAtTheDevicesLocationWithAPickedContact() throws Exception {
        deviceAt(25.2711, 55.3075);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY routes the app's contacts queries to the
        // Contacts class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AppDriver app = AppDriver.launchSignedIn("map@example.com", "Secret#123");
        PlaceListNewSDKActivity places = openPickup(app);
        app.waitUntil(a -> ((TextView) a.findViewById(R.id.tv_address_map)).getText().toString().equals("Street at 25.2711, 55.3075"), "the device's location on the map");
        completeForm(app, "Gold Tower");
        assertEquals("Deira", ((TextView) places.findViewById(R.id.et_neighborhood)).getText().toString());

        places.findViewById(R.id.iv_contact).performClick();
        // Robolectric records the started picker but runs nothing, so the picker's answer is
        // handed back below with receiveResult.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(places).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Layla Haddad", ((TextView) places.findViewById(R.id.et_person_name)).getText().toString());
        // The provider's "+966 50 765 4321" is split: "+966" becomes the code, and the rest with
        // its spaces dropped, "507654321", becomes the number.
        assertEquals("+966", ((TextView) places.findViewById(R.id.et_phone_code)).getText().toString());
        assertEquals("507654321", ((TextView) places.findViewById(R.id.et_phone)).getText().toString());

        app.click(R.id.et_phone_code);
        PhoneCodeListActivity codes = app.waitFor(PhoneCodeListActivity.class);
        ListView list = codes.findViewById(android.R.id.list);
        int row = 0;
        // Each row view is built from the adapter and searched for the country name, and row stops
        // at the first match.
        while (!ProfileTest.shows(list.getAdapter().getView(row, null, list), "United Arab Emirates")) {
            row++;
        }
        list.performItemClick(null, row, row);
        // assertSame proves the list returned to the very place screen that was open, not a new
        // one.
        assertSame(places, app.waitFor(PlaceListNewSDKActivity.class));
        assertEquals("+971", ((TextView) places.findViewById(R.id.et_phone_code)).getText().toString());

        // Emptying the building makes Done show the required-building toast and leaves the place
        // screen on top.
        app.type(R.id.et_building, "");
        app.click(R.id.btn_done);
        assertEquals(places.getString(R.string.building_name_is_required), ShadowToast.getTextOfLatestToast());
        assertSame(places, app.top());

        app.type(R.id.et_building, "Gold Tower");
        app.click(R.id.btn_done);
        HomeActivity home = app.waitFor(HomeActivity.class);
        assertEquals("Layla Haddad", shown(home, R.id.completedFromAddressView, R.id.title));
        // The description joins building, neighbourhood and city: "Gold Tower, Deira, Dubai".
        assertEquals("Gold Tower, Deira, Dubai", shown(home, R.id.completedFromAddressView, R.id.description));
    }
}
