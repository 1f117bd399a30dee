/*
 * Books orders through Home's steps against the server that StubBackend starts. toVolumetric saves
 * two addresses on the server and picks them as pickup and drop-off, fillVolumetric completes the
 * parcel screen, and choosePackageCourierAndCash picks the package, courier and payment rows. fab
 * presses items of Home's floating menu by label. The helpers run in that order because each
 * expects the screen the previous one left. The expected totals are what the server answers for
 * these choices.
 */
package com.miretor.wings.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.miretor.wings.AppDriver;
import com.miretor.wings.StubBackend;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.address_book.AddressBookListActivity;
import com.miretor.wings.ui.order.OrderSuccessActivityNew;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.TermsConditionActivity;
import com.yuborexpress.customer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** New booking on Home (HomeFragmentNew), step by step through the app's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void bookingWithCashOnDeliveryTimeSlotsAndExtrasReachesMyOrders() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-e2e@example.com", "Secret#123");
        Activity home = toVolumetric(app);
        fillVolumetric(app);
        choosePackageCourierAndCash(app);
        // Cash on delivery asks for the amount to collect; 50 is typed and confirmed with
        // btn_done.
        fab(app, home, R.string.c_cash_on_delivery);
        app.type(R.id.et_amount, "50");
        app.click(R.id.btn_done);
        // Both slots are chosen two days ahead; fab_done closes the time step.
        fab(app, home, R.string.tell_us_when);
        slot(app, home, R.id.ll_pickup_timeslot, "Morning");
        slot(app, home, R.id.ll_dropoff_timeslot, "Afternoon");
        app.click(R.id.fab_done);
        fab(app, home, R.string.customize_more);
        // With no code entered, the promo error must stay hidden.
        assertFalse(app.waitFor(CustomizeActivityNew.class).findViewById(R.id.promo_code_error).isShown());
        // Fragile is toggled, then a description is typed into the dialog's etReview field and
        // kept with Done. Submit returns to Home, where the total must read 73.73 AED.
        app.click(R.id.fragileRow);
        app.click(R.id.itemDescriptionLayout);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etReview)).setText("Ring twice");
        app.click(home.getString(R.string.done));
        app.click(R.id.btnSubmit);
        assertEquals("73.73 AED", ((TextView) home.findViewById(R.id.tv_total)).getText().toString());
        fab(app, home, R.string.customize_more);
        app.click(R.id.btnSubmit); // reopened and submitted as it shows: Fragile stays set

        String number = placeOrder(app, home, "73.73 AED");
        // The order handed to the success screen must still be fragile after the second submit.
        assertTrue(((OrderNew) app.top().getIntent().getSerializableExtra("order")).isFragile());
        app.top().finish();
        // Finishing the success screen leaves Home, and My orders must list the number that
        // placeOrder read.
        TestOrders.openMyOrders(app);
        app.waitUntil(a -> AppDriver.texts(a).contains(number), "the new order in My orders");
    }

    /** The device turns while the pickup slot picker is open: Home is rebuilt and the picker, which lost its step, closes. */
    @Test
    public void aTurnWhileTheSlotPickerIsOpenKeepsHome() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-turn@example.com", "Secret#123");
        Activity home = toVolumetric(app);
        fillVolumetric(app);
        choosePackageCourierAndCash(app);
        fab(app, home, R.string.tell_us_when);
        // The picker is opened by clicking the step itself, not through slot, so the turn happens
        // while it is still open.
        home.findViewById(R.id.ll_pickup_timeslot).performClick();
        app.step();
        app.rotate();
        HomeActivity turned = (HomeActivity) app.settle();
        // The rebuilt Home must hold no fragment under the picker's tag.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("pickup_timeslot_dialog"));
    }

    @Test
    public void aSlotPastItsCutOffIsBookedOnlyAfterForceCreate() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-cutoff@example.com", "Secret#123");
        Activity home = toVolumetric(app);
        fillVolumetric(app);
        choosePackageCourierAndCash(app);
        fab(app, home, R.string.tell_us_when);
        slot(app, home, R.id.ll_pickup_timeslot, "Morning");
        app.click(R.id.fab_done);
        // The server clock moves 3 * 24 * 60 = 4320 minutes, three days, so the Morning slot
        // chosen two days ahead is past its cut-off.
        slotClock(3 * 24 * 60);
        try {
            fab(app, home, R.string.place_an_order);
            // The refused order must bring a question naming the Same day package; yes books it
            // anyway.
            assertTrue(AppDriver.texts(app.settle()).contains(home.getString(R.string.msg_force_create, "Same day")));
            app.click(home.getString(R.string.yes));
            app.waitFor(OrderSuccessActivityNew.class);
        } finally {
            // The clock is set back to 0 even on failure, so later tests see slots without the
            // shift.
            slotClock(0);
        }
    }

    @Test
    public void aPromoCodeLowersTheTotalAndTheOrder() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-promo@example.com", "Secret#123");
        Activity home = toVolumetric(app);
        fillVolumetric(app);
        choosePackageCourierAndCash(app);
        fab(app, home, R.string.customize_more);
        app.waitFor(CustomizeActivityNew.class);
        // The code is typed into the promo dialog and validated. settle lets the server's answer
        // apply before Submit.
        app.click(R.id.promoCodTitleHint);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etReview)).setText("SAVE10");
        app.click(home.getString(R.string.promo_validate));
        app.settle();
        app.click(R.id.btnSubmit);
        // With SAVE10 the total must read 21.36 AED, and placeOrder then waits for the same amount
        // on the success screen.
        assertEquals("21.36 AED", ((TextView) home.findViewById(R.id.tv_total)).getText().toString());
        placeOrder(app, home, "21.36 AED");
    }

    @Test
    public void anInternationalRouteIsBookedOnlyAfterTheTermsAreAgreed() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-terms@example.com", "Secret#123");
        // OLAYA is in Saudi Arabia while the pickup is in Dubai, and the parcel screen for this
        // route has the terms link.
        Activity home = toVolumetric(app, OLAYA);
        app.click(R.id.termsLinkImage);
        WebView page = app.waitFor(TermsConditionActivity.class).findViewById(R.id.webView);
        // The terms page is loaded as data with a base URL; the shadow keeps the last such load,
        // so its text can be checked.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Prices are quoted before you book"));
        app.top().onBackPressed();
        // Back must return to the parcel screen, which the rest of the booking needs.
        app.waitFor(VolumetricActivity.class);
        fillVolumetric(app);
        // Rows are picked one by one here, with Next day as the package, instead of through
        // choosePackageCourierAndCash.
        TestOrders.clickRow(app, "Next day");
        TestOrders.clickRow(app, "Oasis Logistics");
        TestOrders.clickRow(app, "Cash");
        fab(app, home, R.string.place_an_order);
        // Placing the order must first show the terms text; only agreeing leads to the success
        // screen.
        assertTrue(AppDriver.texts(app.settle()).contains(home.getString(R.string.terms_and_condition_text)));
        app.click(home.getString(R.string.terms_button_aggree));
        app.waitFor(OrderSuccessActivityNew.class);
    }

    @Test
    public void aPhotoFromTheGalleryIsUploadedShownAndSentWithTheOrder() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-photo@example.com", "Secret#123");
        Activity home = toVolumetric(app);
        fillVolumetric(app);
        choosePackageCourierAndCash(app);
        fab(app, home, R.string.customize_more);
        Activity customize = app.waitFor(CustomizeActivityNew.class);
        // Storage permissions are granted beforehand, so the photo button goes straight to the
        // chooser.
        shadowOf(customize.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        app.click(R.id.btnAddPhoto);
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The first entry of the chooser must start ACTION_OPEN_DOCUMENT. The intent is only
        // peeked, so it can be answered below.
        chooser.setSelectedIndex(0);
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        Intent asked = shadowOf(customize.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.getAction());
        app.step();
        // An 8 by 8 PNG is written to the cache and returned through the shadow as the picker's
        // result.
        File picture = new File(customize.getCacheDir(), "parcel.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(customize).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ViewGroup photos = (ViewGroup) ((ViewGroup) customize.findViewById(R.id.llPhotos)).getChildAt(0);
        // Each poll moves the main looper on 100 ms. The wait ends once exactly one photo view has
        // a drawable.
        app.waitUntil(a -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // time passes for the image loader's batches
            return photos.getChildCount() == 1 && ((ImageView) photos.findViewById(R.id.imageView)).getDrawable() != null;
        }, "the photo shown");
        String url = ((MyPhotoView) photos.getChildAt(0)).getUrl();
        // The view's URL must serve exactly the bytes written, so the upload stored the file
        // unchanged.
        try (InputStream stored = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), stored.readAllBytes());
        }
        // The attachment id is kept to check that the order sends it.
        Long attachment = ((MyPhotoView) photos.getChildAt(0)).getModel().getId();
        app.click(R.id.btnSubmit);
        fab(app, home, R.string.customize_more); // opened again, the photo comes back from the order
        app.waitFor(CustomizeActivityNew.class);
        app.click(R.id.btnSubmit);
        fab(app, home, R.string.place_an_order);
        Activity success = app.waitFor(OrderSuccessActivityNew.class);
        OrderNew order = (OrderNew) success.getIntent().getSerializableExtra("order");
        // The order must carry exactly one photo URL and one attachment id, those of the upload.
        assertEquals(Arrays.asList(url), order.getPhotos());
        assertEquals(Arrays.asList(attachment), order.getAttachments());
    }

    @Test
    public void aPromoLinkLowersTheNextBookingsTotal() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-promo-link@example.com", "Secret#123");
        app.top().getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("wing://courier.example/f/promo?action=apply_promo&promo_code=SAVE10"))
                .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.settle();
        Activity home = toVolumetric(app);
        fillVolumetric(app);
        choosePackageCourierAndCash(app);
        fab(app, home, R.string.customize_more);
        app.waitFor(CustomizeActivityNew.class);
        // No code is typed: after settle, Submit must give the same 21.36 AED as a typed SAVE10,
        // so the link's code was applied.
        app.settle();
        app.click(R.id.btnSubmit);
        assertEquals("21.36 AED", ((TextView) home.findViewById(R.id.tv_total)).getText().toString());
    }

    @Test
    public void theParcelStepLeftOutShowsItsMessage() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("booking-missing@example.com", "Secret#123");
        toVolumetric(app);
        // Done on an empty parcel screen must show the weight message as a toast and stay on
        // VolumetricActivity.
        app.click(R.id.btn_done);
        assertEquals(app.top().getString(R.string.please_enter_actual_weight),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(app.settle() instanceof VolumetricActivity);
    }

    /** Pickup and drop-off from the address book (saved on the server by the test's own call); ends on the parcel screen. */
    private static Activity toVolumetric(AppDriver app) throws Exception {
        return toVolumetric(app, MARINA);
    }

    /**
     * Both addresses are saved on the server before the address book opens. 150 ms of main-looper
     * time then lets Home's delayed steps run before the rl3 rows are clicked. After the drop-off
     * is picked, 250 ms more lets Home open the parcel screen.
     */
    private static Activity toVolumetric(AppDriver app, String to) throws Exception {
        Activity home = app.top();
        saveAddress(home, "Sara Home", DOWNTOWN);
        saveAddress(home, "Omar Office", to);
        later(app, 150);
        home.findViewById(R.id.from_contacts_view).findViewById(R.id.rl3).performClick();
        pick(app, "Sara Home");
        home.findViewById(R.id.to_contacts_view).findViewById(R.id.rl3).performClick();
        pick(app, "Omar Office");
        later(app, 250);
        app.waitFor(VolumetricActivity.class);
        app.settle();
        return home;
    }

    /** The first sample item with 3 kg typed as its weight, a value and both terms accepted. */
    private static void fillVolumetric(AppDriver app) throws Exception {
        // The weight is set on the focused field and then the editor's Next action is sent, so
        // listeners that react to that action see the typed value.
        EditText weight = app.top().findViewById(R.id.et_weight);
        weight.requestFocus();
        weight.setText("3");
        weight.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        app.type(R.id.et_item_value, "120");
        // Both term checkboxes are ticked before Done.
        app.click(R.id.chbCodTerms);
        app.click(R.id.chbNotProhibited);
        app.click(R.id.btn_done);
    }

    private static void choosePackageCourierAndCash(AppDriver app) throws Exception {
        // The package and courier rows come from the server's reference data; Cash is clicked only
        // after the payment step shows no error text.
        TestOrders.clickRow(app, "Same day");
        TestOrders.clickRow(app, "Oasis Logistics");
        assertFalse(AppDriver.texts(app.settle()).contains(app.top().getString(R.string.tv_error_text))); // the payment step
        TestOrders.clickRow(app, "Cash");
    }

    /** Places the order from the menu button; returns the number the success screen shows with the amount. */
    private static String placeOrder(AppDriver app, Activity home, String amount) throws Exception {
        // The success screen may fill in the amount after it opens, so the number is read only
        // once the amount appears. Every number must start with W.
        fab(app, home, R.string.place_an_order);
        Activity success = app.waitFor(OrderSuccessActivityNew.class);
        app.waitUntil(a -> AppDriver.texts(a).contains(amount), "the amount " + amount);
        String number = ((TextView) success.findViewById(R.id.tv_order_number)).getText().toString();
        assertTrue(number, number.startsWith("W"));
        return number;
    }

    /** Places of the stand-in server's reference data, with their country, city and neighborhood as the app saves them. */
    private static final String UAE = "country:{id:229,name:'United Arab Emirates',code:AE},city:{id:1,name:Dubai,code:DXB},";
    /**
     * org.json reads these lenient objects, with unquoted keys and values and single quotes around
     * names that contain spaces; UAE is a shared prefix that ends in a comma.
     */
    private static final String DOWNTOWN = "{lat:25.1972,lon:55.2744," + UAE + "neighborhood:{id:101,name:'Downtown Dubai'}}";
    private static final String MARINA = "{lat:25.0805,lon:55.1403," + UAE + "neighborhood:{id:102,name:'Dubai Marina'}}";
    /**
     * OLAYA spells out its own country and city instead of using the UAE prefix.
     */
    private static final String OLAYA = "{lat:24.69,lon:46.685,country:{id:191,name:'Saudi Arabia',code:SA},city:{id:11,name:Riyadh,code:RUH},"
            + "neighborhood:{id:201,name:Olaya}}";

    private static void saveAddress(Activity home, String name, String place) throws Exception {
        // The address is posted with the signed-in user's cached token, so it lands in that user's
        // address book. name, street, building and phone are added to the place's object.
        String token = AccountManager.get(home).peekAuthToken(AccountUtils.getFirstAccount(home), "com.yuborexpress.customer");
        post("/api/v2/customer/address_books", token, new JSONObject(place).put("name", name)
                .put("street", "Sheikh Zayed Rd").put("building", "Tower 1").put("phone", "+971501112233"));
    }

    /** The test's own call: time passes on the server for the time slots' cut-off. */
    private static void slotClock(int minutes) throws Exception {
        // Sends a POST with an empty JSON body; the minutes parameter shifts the server's clock
        // for slot cut-offs, and 0 resets it.
        post("/test/slot_clock?minutes=" + minutes, null, new JSONObject());
    }

    private static void post(String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubBackend.start() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails, with the path as the message.
        assertEquals(path, 200, c.getResponseCode());
    }

    private static void pick(AppDriver app, String name) throws Exception {
        // The address book must be on top before a row is clicked by the contact's name.
        app.waitFor(AddressBookListActivity.class);
        TestOrders.clickRow(app, name);
    }

    /** Opens a time slot step's picker, moves two days on and takes the slot of that name. */
    private static void slot(AppDriver app, Activity home, int step, String name) throws Exception {
        // Clicking the step opens the picker after one step. nextButton is pressed twice, with
        // settle after each press so that day's slots load.
        home.findViewById(step).performClick();
        app.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int day = 0; day < 2; day++) {
            dialog.findViewById(R.id.nextButton).performClick();
            app.settle();
        }
        ListView list = dialog.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // The first slot whose TimeSlot name matches is clicked by position, and one step lets
            // the choice apply.
            if (name.equals(((TimeSlot) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(null, i, i);
                app.step();
                return;
            }
        }
        // No slot of that name on the chosen day fails the test with the name.
        throw new AssertionError("no slot " + name);
    }

    private static void fab(AppDriver app, Activity home, int label) throws Exception {
        ViewGroup menu = home.findViewById(R.id.floating_action_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            // Only FloatingActionButton children are compared, by label text against the string
            // resource. One step after the click lets what it started run.
            if (button instanceof FloatingActionButton && home.getString(label).equals(((FloatingActionButton) button).getLabelText())) {
                button.performClick();
                app.step();
                return;
            }
        }
        throw new AssertionError("no button " + home.getString(label));
    }

    /** Time passes (the screen's delayed steps run). */
    private static void later(AppDriver app, long ms) throws Exception {
        // The main looper is moved on by ms before a step, so tasks posted with a delay up to that
        // long get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        app.step();
    }
}
