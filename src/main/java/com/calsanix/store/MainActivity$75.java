/*
 * The balance and data button as MainActivity$82, the carrier's reply going to MainActivity$75$1.
 */
package com.calsanix.store;

class MainActivity$75 extends MainActivity$82 {
    MainActivity$75(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new MainActivity$75$1(this);
    }
}
