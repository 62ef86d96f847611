/*
 * The subscriber-info (TTTB) button as MainActivity$85, the carrier's reply going to MainActivity$76$1.
 */
package com.calsanix.store;

class MainActivity$76 extends MainActivity$85 {
    MainActivity$76(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new MainActivity$76$1(this);
    }
}
