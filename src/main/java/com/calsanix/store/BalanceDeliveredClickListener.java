/*
 * The balance and data button as BalanceCheckClickListener, the carrier's reply going to BalanceDeliveredCallback.
 */
package com.calsanix.store;

class BalanceDeliveredClickListener extends BalanceCheckClickListener {
    BalanceDeliveredClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new BalanceDeliveredCallback(this);
    }
}
