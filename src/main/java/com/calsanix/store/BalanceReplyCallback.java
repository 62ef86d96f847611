/*
 * SMS result callback that writes a successful send's recipient and text into the activity through
 * showSmsResultInBox and reports errors in a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class BalanceReplyCallback implements AutoSmsHelper.SmsResultCallback {
    final BalanceCheckClickListener parent;

    BalanceReplyCallback(BalanceCheckClickListener parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        parent.activity.showSmsResultInBox(to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
