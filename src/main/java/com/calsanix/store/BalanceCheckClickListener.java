/*
 * The SIM screen's balance and data button: sends the check SMS for the SIM's carrier, and
 * BalanceReplyCallback shows the carrier's reply.
 */
package com.calsanix.store;

import android.view.View;

class BalanceCheckClickListener implements View.OnClickListener {
    final MainActivity activity;

    BalanceCheckClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AutoSmsHelper.checkBalanceAuto(activity, SimHelper.getSimCarrier(activity), replyHandler());
    }

    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new BalanceReplyCallback(this);
    }
}
