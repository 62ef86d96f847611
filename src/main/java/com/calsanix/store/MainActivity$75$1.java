/*
 * SMS result callback whose success path calls MainActivity.handleSmsDelivered with the activity,
 * recipient and text, while errors are shown as a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class MainActivity$75$1 implements AutoSmsHelper.SmsResultCallback {
    final MainActivity$75 parent;

    MainActivity$75$1(MainActivity$75 parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        MainActivity.handleSmsDelivered(parent.activity, to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
