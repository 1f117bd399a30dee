/*
 * Drives the app under Robolectric to check that addresses can be chosen from the address book and
 * from the most-used lists. The first test saves the pickup address from the form, opens the
 * address book from the drop-off card, filters the book with the toolbar search, and checks that
 * the picked row fills the drop-off card. The second creates an order in one signed-in session,
 * launches the app again, and checks that the first most-used row of each card offers that order's
 * sender and recipient.
 */
package com.miretor.wings.ui.address_book;

import static com.miretor.wings.ui.search.PlaceSearchTest.pickupFormAtTheDevice;
import static com.miretor.wings.ui.search.PlaceSearchTest.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.miretor.wings.AppDriver;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.TestOrders;
import com.yuborexpress.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** An address chosen through the address book (a pickup saved to it, found again by name for the drop-off) and the most-used addresses. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    @Test
    public void aSavedAddressIsFoundByNameForTheDropOff() throws Exception {
        AppDriver app = pickupFormAtTheDevice("book@example.com");
        // Ticking the save box before Done is what puts the pickup into the address book; the
        // later wait for a single list entry depends on it.
        app.click(R.id.chbSaveAddress);
        app.click(R.id.btn_done);
        HomeActivity home = app.waitFor(HomeActivity.class);

        // The drop-off card's rl3 row opens the address book; settle returns the top activity only
        // once posted work has run.
        app.settle().findViewById(R.id.to_contacts_view).findViewById(R.id.rl3).performClick();
        AddressBookListActivity book = app.waitFor(AddressBookListActivity.class);
        ListView list = book.findViewById(android.R.id.list);
        // The list fills asynchronously, so its count is polled rather than read once; one row is
        // the address saved above.
        app.waitUntil(a -> list.getCount() == 1, "the saved address");
        Toolbar toolbar = book.findViewById(R.id.screen_default_toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView(); // the search icon tapped
        SearchView search = find(toolbar);
        // A query that matches nothing must empty the list, which shows the filter really runs
        // before the matching case is checked.
        search.setQuery("nobody", false);
        app.waitUntil(a -> list.getCount() == 0, "no address named nobody");
        // The query is a lower-case fragment of "Test Customer", so finding the row shows the
        // search ignores case and needs no full name.
        search.setQuery("test cust", false);
        app.waitUntil(a -> list.getCount() == 1, "the address named Test Customer");
        // Clicking position 0 with a null view goes through the list's item-click listener and
        // picks the only row left after filtering.
        list.performItemClick(null, 0, 0);
        // The predicate gets the current top activity, so this passes once the address book has
        // finished and another screen is on top.
        app.waitUntil(a -> !(a instanceof AddressBookListActivity), "the address book to close");
        assertEquals("Test Customer", shown(home, R.id.completedToAddressView, R.id.title));
        assertEquals("Marina Heights, Dubai Marina, Dubai", shown(home, R.id.completedToAddressView, R.id.description));
    }

    @Test
    public void theSenderAndRecipientOfPastOrdersAreOfferedAsMostUsed() throws Exception {
        // The order is made in its own signed-in session so that its sender and recipient exist as
        // past contacts when the app is launched fresh on the next line.
        TestOrders.create(AppDriver.launchSignedIn("most-used@example.com", "Secret#123"), PaymentType.CASH, null);
        AppDriver app = AppDriver.launch();
        HomeActivity home = app.waitFor(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first step comes up 100 ms after the view
        pickFirst(app, home.findViewById(R.id.from_contacts_view), "Sara Sender");
        pickFirst(app, home.findViewById(R.id.to_contacts_view), "Rami Recipient");
        assertEquals("Sara Sender", shown(home, R.id.completedFromAddressView, R.id.title));
        assertEquals("Rami Recipient", shown(home, R.id.completedToAddressView, R.id.title));
    }

    /** Taps the first most-used row once it shows that name. */
    private static void pickFirst(AppDriver app, View contacts, String name) throws Exception {
        TextView first = contacts.findViewById(R.id.tv_c1);
        // Both checks are needed because the card can be visible before its most-used rows load;
        // contentEquals compares the CharSequence without converting it to a String.
        app.waitUntil(a -> contacts.isShown() && name.contentEquals(first.getText()), "the most-used " + name);
        contacts.findViewById(R.id.rl1).performClick();
        // Step runs the work the click posted, so the caller reads the completed card only after
        // it is filled.
        app.step();
    }

    /**
     * Searches depth-first and returns the first SearchView under view, starting with view itself,
     * or null if the subtree has none.
     */
    private static SearchView find(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop before any cast is made.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
