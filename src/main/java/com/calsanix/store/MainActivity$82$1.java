/*
 * SMS result callback that writes a successful send's recipient and text into the activity through
 * showSmsResultInBox and reports errors in a long toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class MainActivity$82$1 implements AutoSmsHelper.SmsResultCallback {
    final MainActivity$82 parent;

    MainActivity$82$1(MainActivity$82 parent) {
        this.parent = parent;
    }

    public void onSuccess(String to, String msg) {
        parent.activity.showSmsResultInBox(to, msg);
    }

    public void onError(String error) {
        Toast.makeText(parent.activity, error, Toast.LENGTH_LONG).show();
    }
}
