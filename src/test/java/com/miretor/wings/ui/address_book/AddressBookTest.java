package com.miretor.wings.ui.address_book;

import static com.miretor.wings.ui.search.PlaceSearchTest.completeForm;
import static com.miretor.wings.ui.search.PlaceSearchTest.deviceAt;
import static com.miretor.wings.ui.search.PlaceSearchTest.openPickup;
import static com.miretor.wings.ui.search.PlaceSearchTest.shown;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.AppDriver;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.search.PlaceSearchTest;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J11 through the address book: a pickup saved to it, found again by name for the drop-off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlaceSearchTest.FilterOnItsThread.class, PlaceSearchTest.DeviceGeocoder.class})
public class AddressBookTest {

    @Test
    public void aSavedAddressIsFoundByNameForTheDropOff() throws Exception {
        deviceAt(25.0805, 55.1403);
        AppDriver app = AppDriver.launchSignedIn("j11-book@example.com", "Secret#123");
        openPickup(app);
        app.waitUntil(a -> a.findViewById(R.id.btn_done_address).isShown(), "the device's location on the map");
        completeForm(app, "Marina Heights");
        app.click(R.id.chbSaveAddress);
        app.click(R.id.btn_done);
        HomeActivity home = app.waitFor(HomeActivity.class);

        app.settle().findViewById(R.id.to_contacts_view).findViewById(R.id.rl3).performClick();
        AddressBookListActivity book = app.waitFor(AddressBookListActivity.class);
        ListView list = book.findViewById(android.R.id.list);
        app.waitUntil(a -> list.getCount() == 1, "the saved address");
        Toolbar toolbar = book.findViewById(R.id.screen_default_toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView(); // the search icon tapped
        SearchView search = find(toolbar);
        search.setQuery("nobody", false);
        app.waitUntil(a -> list.getCount() == 0, "no address named nobody");
        search.setQuery("testcust", false);
        app.waitUntil(a -> list.getCount() == 1, "the address named TestCustomer");
        list.performItemClick(null, 0, 0);
        app.waitUntil(a -> !(a instanceof AddressBookListActivity), "the address book to close");
        assertEquals("TestCustomer", shown(home, R.id.completedToAddressView, R.id.title));
        assertEquals("Marina Heights, Dubai Marina, Dubai", shown(home, R.id.completedToAddressView, R.id.description));
    }

    private static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
