/*
 * Result callback for an AutoSmsHelper send. Success passes the recipient and text, with the
 * activity, to MainActivity.handleSmsSuccess, and an error string appears as a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class BalanceSuccessCallback implements AutoSmsHelper.SmsResultCallback {
    final BalanceSuccessClickListener parent;

    BalanceSuccessCallback(BalanceSuccessClickListener parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsSuccess(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
