/*
 * Passes successful numbers and message to the activity's showSmsResultInBox; any error string is
 * shown to the user as a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class SubscriberInfoReplyCallback implements AutoSmsHelper.SmsResultCallback {
    final SubscriberInfoClickListener parent;

    SubscriberInfoReplyCallback(SubscriberInfoClickListener parent) {
        this.parent = parent;
    }

    public void onSuccess(String numbers, String message) {
        parent.activity.showSmsResultInBox(numbers, message);
    }

    public void onError(String err) {
        Toast.makeText(parent.activity, err, Toast.LENGTH_LONG).show();
    }
}
