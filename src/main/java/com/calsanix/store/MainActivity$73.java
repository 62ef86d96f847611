/*
 * The subscriber-info (TTTB) button as MainActivity$85, the carrier's reply going to MainActivity$73$1.
 */
package com.calsanix.store;

class MainActivity$73 extends MainActivity$85 {
    MainActivity$73(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new MainActivity$73$1(this);
    }
}
