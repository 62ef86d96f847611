/*
 * Handles a tap in the reply-style list: it dismisses the dialog, saves REPLY_STYLE_KEYS[which],
 * then refreshes the owner's labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class ReplyStyleChoiceClickListener implements DialogInterface.OnClickListener {

    final AiSettingsClickListener owner;

    ReplyStyleChoiceClickListener(AiSettingsClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // The dialog's items must follow REPLY_STYLE_KEYS order, because the tapped position is
        // used as its index.
        com.calsanix.store.AiTutorHelper.setSavedReplyStyle(owner.activity,
                com.calsanix.store.AiTutorHelper.REPLY_STYLE_KEYS[which]);
        owner.refreshDlgLabels.run();
    }
}
