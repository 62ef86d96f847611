/*
 * The SIM screen's balance and data button: sends the check SMS for the SIM's carrier, and
 * MainActivity$75$1 shows the carrier's reply.
 */
package com.calsanix.store;

import android.view.View;

class MainActivity$75 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$75(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AutoSmsHelper.checkBalanceAuto(activity, SimHelper.getSimCarrier(activity), new MainActivity$75$1(this));
    }
}
