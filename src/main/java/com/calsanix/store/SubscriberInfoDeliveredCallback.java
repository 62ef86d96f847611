/*
 * On success, hands the recipient and message to MainActivity.handleSmsDelivered together with the
 * activity; on error, shows the error text in a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class SubscriberInfoDeliveredCallback implements AutoSmsHelper.SmsResultCallback {
    final SubscriberInfoDeliveredClickListener parent;

    SubscriberInfoDeliveredCallback(SubscriberInfoDeliveredClickListener parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsDelivered(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
