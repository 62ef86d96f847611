/*
 * The SIM screen's balance and data button: sends the check SMS for the SIM's carrier, and
 * MainActivity$72$1 shows the carrier's reply.
 */
package com.calsanix.store;

import android.view.View;

class MainActivity$72 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$72(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AutoSmsHelper.checkBalanceAuto(activity, SimHelper.getSimCarrier(activity), new MainActivity$72$1(this));
    }
}
