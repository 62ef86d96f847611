/*
 * The subscriber-info (TTTB) button as SubscriberInfoClickListener, the carrier's reply going to SubscriberInfoSuccessCallback.
 */
package com.calsanix.store;

class SubscriberInfoSuccessClickListener extends SubscriberInfoClickListener {
    SubscriberInfoSuccessClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new SubscriberInfoSuccessCallback(this);
    }
}
