package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Telephony;
import android.widget.TextView;

import com.miretor.wings.AppDriver;
import com.miretor.wings.StubBackend;
import com.miretor.wings.ui.user.ProfileTest;
import com.miretor.wings.utility.PreferenceUtils;
import com.yuborexpress.customer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The phone is verified from My profile, with the code the phone receives by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationTest {

    /** The text the stand-in server last sent to the phone (the test's own call: there is no phone network). */
    private static String textTo(String phone) throws Exception {
        try (InputStream in = new URL(StubBackend.start() + "/test/sms/" + phone).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        }
    }

    /** An incoming SMS as the radio hands it to the system: a GSM SMS-DELIVER PDU in UCS-2. */
    private static Intent smsReceived(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // 2024-01-01 12:34:56
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void aWrongCodeIsRefusedThenTheCodeFromTheSmsVerifiesThePhone() throws Exception {
        AppDriver app = AppDriver.launchSignedIn("verify@example.com", "Secret#123");
        ProfileTest.drawer(app, app.top().getString(R.string.my_profile));
        app.settle();
        app.click(R.id.btnVerify);
        CodeConfirmationActivity confirm = app.waitFor(CodeConfirmationActivity.class);
        app.settle();
        assertEquals(confirm.getString(R.string.success_send), toast());

        app.type(R.id.et_code, "000000");
        app.click(R.id.btn_register);
        app.settle();
        assertEquals(confirm.getString(R.string.message_bad_verification_code), toast());
        assertFalse(PreferenceUtils.isVerified());

        // A code may start with a zero and hold an 8 or 9: the SMS still fills and submits it.
        RuntimeEnvironment.getApplication().sendBroadcast(smsReceived("1234", "Verify with: 098765 to confirm"));
        app.settle();
        assertEquals("098765", ((TextView) confirm.findViewById(R.id.et_code)).getText().toString());
        assertEquals(confirm.getString(R.string.message_bad_verification_code), toast());

        RuntimeEnvironment.getApplication().sendBroadcast(smsReceived("1234", textTo("+971501234567")));
        app.waitUntil(a -> !(a instanceof CodeConfirmationActivity), "the return to the profile");
        app.settle();
        assertTrue(PreferenceUtils.isVerified());
        assertFalse(app.top().findViewById(R.id.btnVerify).isShown());
    }
}
