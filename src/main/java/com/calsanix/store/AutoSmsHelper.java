/*
 * Sends a query SMS to a service short number, waits for the reply, then shows it in a dialog and
 * passes it to a callback. Two paths race to catch the reply: a broadcast receiver for incoming
 * SMS and a timed poll of the SMS inbox content provider. They share a one-element isHandled flag,
 * so only the first one to match finishes the flow, unregistering the receiver and dismissing the
 * progress dialog. If permissions are missing, the call only requests them and returns, so the
 * caller must invoke it again after they are granted.
 */
package com.calsanix.store;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class AutoSmsHelper {

    /**
     * onSuccess gets the sender and the full reply text. onError is called when sending throws, or
     * after polling gives up without a reply.
     */
    public interface SmsResultCallback {
        void onSuccess(String sender, String content);
        void onError(String errorMsg);
    }

    /**
     * Picks a target number and message body for each carrier. Any carrier not listed in the
     * switch falls to the default case and keeps the 191/KTTK pair.
     */
    public static void checkBalanceAuto(Activity activity, SimHelper.SimCarrier carrier, SmsResultCallback callback) {
        String targetNumber = "191";
        String bodyCode = "KTTK";
        switch (carrier) {
            case VINAPHONE:
                targetNumber = "888";
                bodyCode = "DATA";
                break;
            case MOBIFONE:
                targetNumber = "999";
                bodyCode = "KT DATA";
                break;
            case VIETNAMOBILE:
                targetNumber = "345";
                bodyCode = "KT";
                break;
            default:
                break;
        }
        sendAndCatchResponse(activity, targetNumber, bodyCode, "Đang gửi SMS tra cứu tài khoản & data tới " + targetNumber + "...", callback);
    }

    public static void checkTttbAuto(Activity activity, SmsResultCallback callback) {
        sendAndCatchResponse(activity, "1414", "TTTB", "Đang gửi SMS tra cứu thông tin chính chủ tới 1414 (Miễn phí)...", callback);
    }

    public static void sendAndCatchResponse(Activity activity, String targetNumber, String bodyCode, String statusMsg, SmsResultCallback callback) {
        // On API 23 and later, all three SMS permissions must be granted at runtime.
        // requestPermissions is asynchronous, so this call returns without sending, and the caller
        // must retry after the grant result arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED ||
                activity.checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED ||
                activity.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS
                }, 999);
                Toast.makeText(activity, "Vui lòng cấp quyền SMS để tự động kiểm tra tài khoản!", Toast.LENGTH_LONG).show();
                return;
            }
        }

        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setTitle("⚡ Đang Kiểm Tra Tự Động");
        pd.setMessage(statusMsg + "\nVui lòng đợi tổng đài phản hồi trong giây lát...");
        // The dialog is cancelable, but cancelling only hides it; the receiver and the poll keep
        // running until one of them finishes or the screen is left.
        pd.setCancelable(true);
        pd.show();

        // Captured before sending so that the inbox poll considers only messages from around this
        // moment on.
        final long sendTimestamp = System.currentTimeMillis();
        // A one-element array lets the anonymous receiver and the Runnable share and set the same
        // flag. Both run on the main thread, so the flag is checked and set without locking.
        final boolean[] isHandled = {false};
        final Handler handler = new Handler(Looper.getMainLooper());

        final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isHandled[0]) return;
                try {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // The SMS_RECEIVED broadcast carries the message as raw PDUs. A long
                        // message arrives in several parts, which are joined in order into
                        // fullBody.
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        if (pdus != null) {
                            StringBuilder fullBody = new StringBuilder();
                            String sender = "";
                            for (Object pdu : pdus) {
                                SmsMessage sms;
                                // On API 23 and later, the format extra is passed so the matching
                                // PDU decoder is chosen; the single-argument overload is used
                                // below that.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    String format = bundle.getString("format");
                                    sms = SmsMessage.createFromPdu((byte[]) pdu, format);
                                } else {
                                    sms = SmsMessage.createFromPdu((byte[]) pdu);
                                }
                                if (sms != null) {
                                    // The sender is overwritten for each part, so the address of
                                    // the last decoded part is the one used.
                                    sender = sms.getDisplayOriginatingAddress();
                                    fullBody.append(sms.getDisplayMessageBody());
                                }
                            }

                            if (!sender.isEmpty()) {
                                // Addresses are upper-cased and stripped of non-alphanumerics
                                // before matching. For example, "+84 191" becomes "84191", which
                                // contains the target "191".
                                String cleanSender = sender.toUpperCase().replaceAll("[^A-Z0-9]", "");
                                String cleanTarget = targetNumber.toUpperCase().replaceAll("[^A-Z0-9]", "");
                                // Matches when either cleaned string contains the other, or when
                                // the sender is one of the fixed short numbers or contains one of
                                // the name fragments. A reply from a short number other than the
                                // one queried is therefore also accepted.
                                if (cleanSender.contains(cleanTarget) || cleanTarget.contains(cleanSender) ||
                                    cleanSender.equals("1414") || cleanSender.equals("191") || 
                                    cleanSender.equals("888") || cleanSender.equals("999") ||
                                    cleanSender.contains("VIETTEL") || cleanSender.contains("VINA") || cleanSender.contains("MOBI")) {

                                    // Set before unregistering and posting, so a second broadcast
                                    // or a later poll tick returns at its isHandled check.
                                    isHandled[0] = true;

                                    unregisterSafely(activity, this);
                                    if (pd.isShowing()) {
                                        pd.dismiss();
                                    }

                                    String finalSender = sender;
                                    String finalBody = fullBody.toString();
                                    // The result dialog and the callback are posted to the main
                                    // looper rather than run inside onReceive.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activity.isFinishing() || activity.isDestroyed()) return;
                                            showResultDialog(activity, finalSender, finalBody);
                                            if (callback != null) callback.onSuccess(finalSender, finalBody);
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }
        };

        try {
            // The priority places this receiver earlier among the ordered receivers of the
            // broadcast.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(999);
            // On API 33 and later, the registerReceiver overload that takes a flags argument is
            // invoked by reflection. Registration failures are ignored, which leaves the inbox
            // poll as the only way to catch the reply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Method method = Context.class.getMethod("registerReceiver", BroadcastReceiver.class, IntentFilter.class, int.class);
                method.invoke(activity, smsReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(smsReceiver, filter);
            }
        } catch (Exception ignored) {}

        try {
            // No sent or delivery intents are passed, so only an exception here counts as a
            // failure. On failure the receiver is removed, the dialog is closed and onError is
            // called before returning.
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(targetNumber, null, bodyCode, null, null);
        } catch (Exception e) {
            unregisterSafely(activity, smsReceiver);
            if (pd.isShowing()) pd.dismiss();
            Toast.makeText(activity, "Lỗi gửi tin nhắn: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            if (callback != null) callback.onError(e.getMessage());
            return;
        }

        // Inbox polling starts 3 s after sending and repeats every 2.5 s for up to 10 checks, so
        // it gives up about 3 + 9 × 2.5 = 25.5 s after sending.
        handler.postDelayed(new Runnable() {
            // The counter lives on this Runnable instance, which reposts itself, so its value
            // carries across ticks.
            private int attempts = 0;
            @Override
            public void run() {
                if (isHandled[0]) return;
                // A screen that has been left ends the wait: nothing is shown on it, and its
                // receiver goes.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    isHandled[0] = true;
                    unregisterSafely(activity, smsReceiver);
                    return;
                }
                attempts++;
                String reply = queryLatestInboxSms(activity, targetNumber, sendTimestamp);
                if (reply != null && !reply.isEmpty()) {
                    isHandled[0] = true;
                    unregisterSafely(activity, smsReceiver);
                    if (pd.isShowing()) pd.dismiss();
                    showResultDialog(activity, targetNumber, reply);
                    if (callback != null) callback.onSuccess(targetNumber, reply);
                    return;
                }

                if (attempts < 10) { // up to 10 inbox checks, 2.5 s apart
                    handler.postDelayed(this, 2500);
                } else {
                    // On timeout, the flow is marked handled so a late broadcast is ignored, then
                    // the outcome is reported through a toast and onError.
                    if (!isHandled[0]) {
                        isHandled[0] = true;
                        unregisterSafely(activity, smsReceiver);
                        if (pd.isShowing()) pd.dismiss();
                        Toast.makeText(activity, "Đã gửi SMS tới " + targetNumber + ". Hãy mở ứng dụng Tin nhắn để xem phản hồi!", Toast.LENGTH_LONG).show();
                        if (callback != null) callback.onError("Đã gửi tin nhắn tới " + targetNumber + ", phản hồi có thể chậm vài giây.");
                    }
                }
            }
        }, 3000);
    }

    /**
     * Returns the body of the newest inbox message dated no earlier than 5 s before sending, if
     * its sender passes the same match the receiver uses; otherwise it returns null. Only the
     * single newest row is examined. For example, a send at t = 100000 ms queries rows with date
     * >= 95000.
     */
    private static String queryLatestInboxSms(Context context, String targetNumber, long sendTimestamp) {
        Cursor cursor = null;
        try {
            Uri inboxUri = Uri.parse("content://sms/inbox");
            cursor = context.getContentResolver().query(
                inboxUri,
                new String[]{"address", "body", "date"},
                "date >= ?",
                new String[]{String.valueOf(sendTimestamp - 5000)},
                "date DESC"
            );
            if (cursor != null && cursor.moveToFirst()) {
                String sender = cursor.getString(cursor.getColumnIndex("address"));
                String body = cursor.getString(cursor.getColumnIndex("body"));

                if (sender != null) {
                    String cleanSender = sender.toUpperCase().replaceAll("[^A-Z0-9]", "");
                    String cleanTarget = targetNumber.toUpperCase().replaceAll("[^A-Z0-9]", "");
                    if (cleanSender.contains(cleanTarget) || cleanTarget.contains(cleanSender) ||
                        cleanSender.equals("1414") || cleanSender.equals("191") || 
                        cleanSender.equals("888") || cleanSender.equals("999") ||
                        cleanSender.contains("VIETTEL") || cleanSender.contains("VINA") || cleanSender.contains("MOBI")) {
                        return body;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Closed in finally so the cursor is released on every path. Any exception from the
            // query yields null, and the caller simply polls again.
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. That
     * exception is swallowed because several paths may try to unregister the same receiver.
     */
    private static void unregisterSafely(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {}
    }

    /**
     * Builds the dialog from a custom layout. The copy button puts the reply text on the
     * clipboard, the website box and button both dismiss the dialog and open a fixed web address,
     * and close only dismisses.
     */
    public static void showResultDialog(Activity activity, String sender, String content) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_custom_detail, null);
        
        TextView dlgIcon = view.findViewById(R.id.dlg_icon);
        TextView dlgTitle = view.findViewById(R.id.dlg_title);
        TextView dlgContent = view.findViewById(R.id.dlg_content);
        View dlgWebBox = view.findViewById(R.id.dlg_box_website);
        Button dlgCopyBtn = view.findViewById(R.id.dlg_btn_action);
        Button dlgWebBtn = view.findViewById(R.id.dlg_btn_open_web);
        Button dlgCloseBtn = view.findViewById(R.id.dlg_btn_close);
        
        dlgIcon.setText("📩");
        dlgTitle.setText("Kết Quả Tổng Đài (" + sender + ")");
        dlgContent.setText(content);

        dlgCopyBtn.setVisibility(View.VISIBLE);
        dlgCopyBtn.setText("📋 SAO CHÉP KẾT QUẢ TÀI KHOẢN");
        dlgCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("SMS_Result", content));
                    Toast.makeText(activity, "Đã sao chép nội dung tin nhắn!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // One listener is shared by the website box and its button, so both behave the same.
        View.OnClickListener webLink = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example"));
                    activity.startActivity(browserIntent);
                } catch (Exception ignored) {}
            }
        };
        dlgWebBox.setOnClickListener(webLink);
        dlgWebBtn.setOnClickListener(webLink);

        dlgCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setView(view);
        if (alertDialog.getWindow() != null) {
            // A transparent window background lets the custom layout's own background show instead
            // of the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }
}
