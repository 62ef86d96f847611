/* Tests of the SIM & carrier SMS screen: trays, VoLTE buttons, balance and TTTB checks by SMS. */
package com.calsanix.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SimAreaTest {

    /**
     * Sets the MCC+MNC string the TelephonyManager shadow reports, e.g. "45204"; the screen reads
     * it to choose the carrier and its balance number.
     */
    private static void setSimOperator(String numeric) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(numeric);
    }

    /**
     * Replaces the active subscriptions; the slot index of each one decides whether it fills tray
     * 1 (index 0) or tray 2 (index 1).
     */
    private static void setSubscriptions(SubscriptionInfo... infos) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
                .setActiveSubscriptionInfos(infos);
    }

    /**
     * The operator is set before the activity is built, so it is already in place when the screen
     * first reads it.
     */
    private static MainActivity openSim(String simOperator) {
        setSimOperator(simOperator);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_nav_sim).performClick();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Grants the three SMS permissions; without them the balance button only requests permission
     * and sends nothing, as the balance test shows.
     */
    private static void grantSms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    /**
     * The shadow of the default SmsManager records the last text sent, and the tests read its
     * destination and text.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** Delivers an incoming SMS as the radio does: a 3GPP SMS-DELIVER PDU with a UCS-2 body. */
    private static void deliverSms(Activity a, String from, String body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // A zero-length service-centre address, so the PDU starts directly with the first octet of
        // the message.
        o.write(0);
        o.write(0x04);
        // The address length counts digits, not bytes; 0x81 is the type-of-address byte that
        // follows it.
        o.write(from.length());
        o.write(0x81);
        // An odd digit count is padded with F so the digits pair up, e.g. "888" becomes "888F".
        String d = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < d.length(); i += 2) {
            // Each byte holds two digits with the second in the high nibble: "888F" gives 0x88 and
            // 0xF8, and "1414" gives 0x41 and 0x41.
            o.write(Character.digit(d.charAt(i + 1), 16) << 4 | Character.digit(d.charAt(i), 16));
        }
        // Protocol identifier 0, then the data coding byte 0x08 that selects the UCS-2 body.
        o.write(0);
        o.write(0x08);
        // A fixed seven-byte service-centre timestamp; the tests never read the time.
        o.write(new byte[] {0x52, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
        // UTF-16BE gives two bytes per character for the Vietnamese text used here, which is the
        // UCS-2 form the coding byte announces.
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is written as one byte, and write(int) keeps only the low 8 bits,
        // so bodies must stay within 255 bytes (127 characters).
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        // Sent as the platform's SMS_RECEIVED broadcast with the PDU array and the "3gpp" format;
        // idling afterwards delivers it to receivers registered on the main looper.
        Intent i = new Intent("android.provider.Telephony.SMS_RECEIVED");
        i.putExtra("pdus", new Object[] {o.toByteArray()});
        i.putExtra("format", "3gpp");
        a.sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void traysShowCarrierStatusBandAndRescan() {
        // Only slot 0 has a subscription, so tray 2 must report that it has no SIM.
        setSubscriptions(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Viettel")
                .setMcc("452").setMnc("04").buildSubscriptionInfo());
        MainActivity a = openSim("45204");
        assertTrue(text(a, R.id.txt_sim1_carrier).contains("VIETTEL"));
        assertTrue(text(a, R.id.txt_sim1_status).contains("ĐÃ NHẬN THẺ SIM"));
        assertTrue(text(a, R.id.txt_sim1_band).contains("VoLTE"));
        assertTrue(text(a, R.id.txt_sim2_status).contains("Không có thẻ SIM trong khay 2"));

        // Adds a slot-1 subscription named "mobi" with MNC 01; tray 2 must show MOBIFONE, so the
        // label shown is not the raw carrier name.
        setSubscriptions(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("Viettel")
                        .setMcc("452").setMnc("04").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("mobi")
                        .setMcc("452").setMnc("01").buildSubscriptionInfo());
        // Rescan has to read the subscriptions again, because the list changed after the screen
        // opened.
        a.findViewById(R.id.btn_sim_rescan).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("quét lại"));
        assertTrue(text(a, R.id.txt_sim2_carrier).contains("MOBIFONE"));
        assertTrue(text(a, R.id.txt_sim2_status).contains("ĐÃ NHẬN THẺ SIM"));
    }

    @Test
    public void volteAndPhoneScreenButtonsOpenTheirScreens() throws InterruptedException {
        MainActivity a = openSim("45204");
        // Each case pairs a button id with the expected target: the component class name, the data
        // URI or the action, whichever the started intent carries first; "%23" is the URI-encoded
        // '#'.
        Object[][] cases = {
                {R.id.btn_volte_vivo, "com.android.phone.VoLTESettings"},
                {R.id.btn_volte_oppo, "com.oppo.engineermode.mbn.MbnFileActivate"},
                {R.id.btn_volte_all, "android.settings.DATA_ROAMING_SETTINGS"},
                {R.id.btn_vivo_secret_code, "tel:*%23*%23865833%23*%23*"},
                {R.id.btn_phone_info, "com.android.settings.RadioInfo"},
                {R.id.btn_network_settings, "android.settings.DATA_ROAMING_SETTINGS"}};
        for (Object[] c : cases) {
            a.findViewById((Integer) c[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each case sees only the
            // start caused by its own click.
            Intent started = shadowOf(a).getNextStartedActivity();
            // The VoLTE buttons start their screen from the shell's own thread.
            for (int i = 0; started == null && i < 100; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(a).getNextStartedActivity();
            }
            // Takes the component class when the intent is explicit, otherwise its data URI,
            // otherwise its action.
            String seen = started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getData() != null ? started.getData().toString() : started.getAction();
            assertEquals(c[1], seen);
        }
    }

    @Test
    public void balanceCheckAsksPermissionThenSendsAndShowsTheReply() {
        // "45202" selects the carrier whose balance request goes to 888 with text DATA, as the
        // carrier table test also lists.
        MainActivity a = openSim("45202");
        a.findViewById(R.id.btn_check_balance).performClick();
        // Without SMS permission the click requests permissions with request code 999 and sends no
        // SMS.
        assertEquals(999, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(sms().getLastSentTextMessageParams());

        grantSms();
        a.findViewById(R.id.btn_check_balance).performClick();
        assertEquals("888", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("DATA", sms().getLastSentTextMessageParams().getText());
        String reply = "TK chính: 25.000đ, data còn 1,2GB đến 30/06";
        // The reply comes from the same number the request went to; its text must appear both in
        // txt_sms_result and in a dialog's dlg_content.
        deliverSms(a, "888", reply);
        assertTrue(text(a, R.id.txt_sms_result).contains(reply));
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reply, ((TextView) dlg.findViewById(R.id.dlg_content)).getText().toString());
    }

    @Test
    public void replyAfterTheScreenIsLeftShowsNothing() {
        grantSms();
        setSimOperator("45202");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = screen.get();
        a.findViewById(R.id.btn_nav_sim).performClick();
        // The request is sent and its waiting dialog cancelled, then the activity is paused,
        // stopped and destroyed before the reply arrives.
        a.findViewById(R.id.btn_check_balance).performClick();
        AlertDialog waiting = ShadowAlertDialog.getLatestAlertDialog();
        waiting.cancel();
        screen.pause().stop().destroy();
        deliverSms(a, "888", "TK chính: 25.000đ");
        // idleFor advances the main looper's clock by 30 s, which also runs delayed tasks such as
        // a reply timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The waiting dialog is still the latest, so neither the reply nor the 30 s wait opened a
        // result dialog for the destroyed screen.
        assertSame(waiting, ShadowAlertDialog.getLatestAlertDialog());
        sms().clearLastSentTextMessageParams();
    }

    @Test
    public void subscriberInfoCheckShowsTheReply() {
        grantSms();
        MainActivity a = openSim("45204");
        a.findViewById(R.id.btn_check_tttb).performClick();
        assertEquals("1414", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("TTTB", sms().getLastSentTextMessageParams().getText());
        deliverSms(a, "1414", "Thuê bao 0981xxx đăng ký chính chủ: NGUYEN VAN A");
        assertTrue(text(a, R.id.txt_sms_result).contains("NGUYEN VAN A"));
    }

    @Test
    public void carrierDecidesTheBalanceNumberAndUnknownFallsBack() {
        // carrierFromNumeric maps the full MCC+MNC string; a code outside the listed carriers,
        // such as "310260", gives UNKNOWN.
        assertEquals(SimHelper.SimCarrier.ITEL, SimHelper.carrierFromNumeric("45208"));
        assertEquals(SimHelper.SimCarrier.WINTEL, SimHelper.carrierFromNumeric("45209"));
        assertEquals(SimHelper.SimCarrier.GMOBILE, SimHelper.carrierFromNumeric("45207"));
        assertEquals(SimHelper.SimCarrier.UNKNOWN, SimHelper.carrierFromNumeric("310260"));
        grantSms();
        // Rows are operator, expected number and expected text; the unknown operator falls back to
        // the same 191 and KTTK as "45204".
        String[][] cases = {{"45204", "191", "KTTK"}, {"45202", "888", "DATA"}, {"45201", "999", "KT DATA"},
                {"45205", "345", "KT"}, {"310260", "191", "KTTK"}};
        MainActivity a = openSim("45204");
        for (String[] c : cases) {
            // The operator changes while the screen stays open, so each click must read the
            // current operator at click time.
            setSimOperator(c[0]);
            a.findViewById(R.id.btn_check_balance).performClick();
            assertEquals(c[1], sms().getLastSentTextMessageParams().getDestinationAddress());
            assertEquals(c[2], sms().getLastSentTextMessageParams().getText());
        }
    }
}
