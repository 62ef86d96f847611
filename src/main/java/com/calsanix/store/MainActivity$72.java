/*
 * The balance and data button as MainActivity$82, the carrier's reply going to MainActivity$72$1.
 */
package com.calsanix.store;

class MainActivity$72 extends MainActivity$82 {
    MainActivity$72(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new MainActivity$72$1(this);
    }
}
