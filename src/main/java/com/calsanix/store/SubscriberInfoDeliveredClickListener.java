/*
 * The subscriber-info (TTTB) button as SubscriberInfoClickListener, the carrier's reply going to SubscriberInfoDeliveredCallback.
 */
package com.calsanix.store;

class SubscriberInfoDeliveredClickListener extends SubscriberInfoClickListener {
    SubscriberInfoDeliveredClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new SubscriberInfoDeliveredCallback(this);
    }
}
