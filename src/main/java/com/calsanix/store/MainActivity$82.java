/*
 * The SIM screen's balance and data button: sends the check SMS for the SIM's carrier, and
 * MainActivity$82$1 shows the carrier's reply.
 */
package com.calsanix.store;

import android.view.View;

class MainActivity$82 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$82(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AutoSmsHelper.checkBalanceAuto(activity, SimHelper.getSimCarrier(activity), replyHandler());
    }

    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new MainActivity$82$1(this);
    }
}
