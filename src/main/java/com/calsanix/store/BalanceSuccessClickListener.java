/*
 * The balance and data button as BalanceCheckClickListener, the carrier's reply going to BalanceSuccessCallback.
 */
package com.calsanix.store;

class BalanceSuccessClickListener extends BalanceCheckClickListener {
    BalanceSuccessClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new BalanceSuccessCallback(this);
    }
}
