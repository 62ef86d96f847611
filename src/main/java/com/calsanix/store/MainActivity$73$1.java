/*
 * Receives an SMS send result: on success it calls MainActivity.handleSmsSuccess with the
 * activity, recipient and message, and on error it shows a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class MainActivity$73$1 implements AutoSmsHelper.SmsResultCallback {
    final MainActivity$73 parent;

    MainActivity$73$1(MainActivity$73 parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsSuccess(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
