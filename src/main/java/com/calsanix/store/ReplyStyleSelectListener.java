/*
 * Handles a tap in the reply-style list: it closes the dialog, stores the key at the tapped index,
 * then refreshes the labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class ReplyStyleSelectListener implements DialogInterface.OnClickListener {
    final ReplyStyleClickListener parent;

    ReplyStyleSelectListener(ReplyStyleClickListener replyStyleClickListener) {
        this.parent = replyStyleClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The tapped index is used directly in REPLY_STYLE_KEYS, so that array must keep the order
        // and length of REPLY_STYLE_LABELS.
        AiTutorHelper.setSavedReplyStyle(this.parent.activity, AiTutorHelper.REPLY_STYLE_KEYS[i]);
        this.parent.refreshDlgLabels.run();
    }
}
