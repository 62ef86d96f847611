/*
 * SMS result callback whose success path calls MainActivity.handleSmsDelivered with the activity,
 * recipient and text, while errors are shown as a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class BalanceDeliveredCallback implements AutoSmsHelper.SmsResultCallback {
    final BalanceDeliveredClickListener parent;

    BalanceDeliveredCallback(BalanceDeliveredClickListener parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsDelivered(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
