package com.miretor.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.net.Uri;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.accounts.SignInTest;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.TestOrders;
import com.miretor.wings.ui.LocationSuccessChangeActivity;
import com.miretor.wings.ui.RecipientLocationActivityNew;
import com.miretor.wings.ui.RecipientRegistrationActivity;
import com.miretor.wings.ui.WelcomeActivity;
import com.yuborexpress.customer.R;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** The order action links and the promo link: each link reaches its screen through the handler with the extras it reads. */
    @Test
    public void linksReachTheirScreens() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("links.sender@example.com", "Secret#123");
        open(app, "wing://courier.example/f/promo?action=apply_promo&promo_code=SAVE10");
        app.waitFor(HomeActivity.class);
        assertEquals("SAVE10", PreferenceUtils.getPromoCode().getCode());

        OrderNew order = TestOrders.create(app, TestOrders.userService(app), PaymentType.CASH, null);
        open(app, "https://courier.example/wdl/" + order.getOrderNumber() + "?action=change_pickup_address");
        RecipientLocationActivityNew address = app.waitFor(RecipientLocationActivityNew.class);
        assertTrue(address.getIntent().getBooleanExtra("isPickup", false));
        assertEquals(order.getOrderNumber(), ((PublicOrder) address.getIntent().getSerializableExtra("order")).getOrderNumber());
        open(app, "https://courier.example/wdl/" + order.getOrderNumber());
        app.waitFor(WelcomeActivity.class); // no query: the start screen
    }

    /**
     * A recipient without an account opens the order link on a phone nobody is signed in on, signs up,
     * and confirms the drop-off location; signed out again, the same link signs that recipient in.
     */
    @Test
    public void aRecipientLinkSignsUpAndSetsTheLocation() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("links.sender2@example.com", "Secret#123");
        OrderNew order = signedOutWithOrderFor(app, "links.recipient@example.com");
        open(app, "https://parcels.example/n/" + order.getOrderNumber());
        app.waitFor(RecipientRegistrationActivity.class);
        app.type(R.id.et_password, "Secret#456");
        app.click(R.id.btn_register);
        RecipientLocationActivityNew address = app.waitFor(RecipientLocationActivityNew.class);
        assertFalse(address.getIntent().getBooleanExtra("isPickup", true));
        assertEquals("links.recipient@example.com", AccountUtils.getFirstAccount(app.settle()).name);
        app.click(R.id.btnConfirm);
        assertEquals(order.getId().longValue(), app.waitFor(LocationSuccessChangeActivity.class).getIntent().getLongExtra("orderId", 0));
        app.top().finish();
        app.step();
        assertFalse(app.top() instanceof RecipientLocationActivityNew); // one location screen, not a second under it

        SignInTest.logOut(app);
        open(app, "https://parcels.example/n/" + order.getOrderNumber());
        app.waitFor(LoginRecipientActivity.class);
        app.type(R.id.et_password, "Secret#456");
        app.click(R.id.btnLogin);
        app.waitFor(RecipientLocationActivityNew.class);
        assertEquals("links.recipient@example.com", AccountUtils.getFirstAccount(app.top()).name);
    }

    /** An order action link on a phone nobody is signed in on: the order's recipient signs up, then the action's screen opens once. */
    @Test
    public void anActionLinkSignsUpThenOpensItsScreenOnce() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("links.sender3@example.com", "Secret#123");
        OrderNew order = signedOutWithOrderFor(app, "links.recipient3@example.com");
        open(app, "https://courier.example/l/" + order.getOrderNumber() + "?action=change_pickup_address");
        app.waitFor(RecipientRegistrationActivity.class);
        app.type(R.id.et_password, "Secret#456");
        app.click(R.id.btn_register);
        app.waitFor(RecipientLocationActivityNew.class).finish();
        app.step();
        assertFalse(app.top() instanceof RecipientLocationActivityNew);
    }

    /** The sender creates an order for that recipient and logs out. */
    private static OrderNew signedOutWithOrderFor(AppDriver app, String recipient) throws Exception {
        OrderNew order = TestOrders.create(app, TestOrders.userService(app), PaymentType.CASH, recipient);
        SignInTest.logOut(app);
        return order;
    }

    /** A link tapped in another app: Android resolves it from the manifest's filters. */
    static void open(AppDriver app, String link) throws Exception {
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        app.step();
    }
}
