/*
 * The SIM screen's subscriber-info button: sends the TTTB SMS, and MainActivity$85$1 shows the
 * carrier's reply.
 */
package com.calsanix.store;

import android.view.View;

class MainActivity$85 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$85(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AutoSmsHelper.checkTttbAuto(activity, replyHandler());
    }

    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new MainActivity$85$1(this);
    }
}
