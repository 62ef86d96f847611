/*
 * Receives an SMS send result: on success it calls MainActivity.handleSmsSuccess with the
 * activity, recipient and message, and on error it shows a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class SubscriberInfoSuccessCallback implements AutoSmsHelper.SmsResultCallback {
    final SubscriberInfoSuccessClickListener parent;

    SubscriberInfoSuccessCallback(SubscriberInfoSuccessClickListener parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsSuccess(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
