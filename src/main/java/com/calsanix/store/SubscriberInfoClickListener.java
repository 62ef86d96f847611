/*
 * The SIM screen's subscriber-info button: sends the TTTB SMS, and SubscriberInfoReplyCallback shows the
 * carrier's reply.
 */
package com.calsanix.store;

import android.view.View;

class SubscriberInfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    SubscriberInfoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AutoSmsHelper.checkTttbAuto(activity, replyHandler());
    }

    AutoSmsHelper.SmsResultCallback replyHandler() {
        return new SubscriberInfoReplyCallback(this);
    }
}
