/*
 * On success, hands the recipient and message to MainActivity.handleSmsDelivered together with the
 * activity; on error, shows the error text in a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class MainActivity$76$1 implements AutoSmsHelper.SmsResultCallback {
    final MainActivity$76 parent;

    MainActivity$76$1(MainActivity$76 parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsDelivered(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
