/*
 * Opens a single-choice dialog of reply styles with the saved style preselected.
 * ReplyStyleSelectListener handles the pick: it saves the style and runs the shared
 * refreshDlgLabels callback.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;

class ReplyStyleClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    ReplyStyleClickListener(MainActivity activity, Runnable runnable) {
        this.activity = activity;
        this.refreshDlgLabels = runnable;
    }

    @Override
    public void onClick(View view) {
        String savedReplyStyle = AiTutorHelper.getSavedReplyStyle(this.activity);
        // Defaults to the second entry when the saved style matches no key.
        int checkedItem = 1;
        for (int index = 0; index < AiTutorHelper.REPLY_STYLE_KEYS.length; index++) {
            // The match ignores case, and the loop never breaks, so if keys repeat the last match
            // wins.
            if (AiTutorHelper.REPLY_STYLE_KEYS[index].equalsIgnoreCase(savedReplyStyle)) {
                checkedItem = index;
            }
        }
        new AlertDialog.Builder(this.activity).setTitle("📏 Độ Dài & Cách Trình Bày").setSingleChoiceItems(AiTutorHelper.REPLY_STYLE_LABELS, checkedItem, new ReplyStyleSelectListener(this)).setNegativeButton("Đóng", null).show();
    }
}
