/*
 * Result callback for an AutoSmsHelper send. Success passes the recipient and text, with the
 * activity, to MainActivity.handleSmsSuccess, and an error string appears as a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class MainActivity$72$1 implements AutoSmsHelper.SmsResultCallback {
    final MainActivity$72 parent;

    MainActivity$72$1(MainActivity$72 parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsSuccess(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
