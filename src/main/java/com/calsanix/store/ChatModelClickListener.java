/*
 * Shows the AI chat models as a single-choice dialog built from the AI_MODELS menu titles, with
 * the saved model preselected; ChatModelSelectListener saves the pick.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;

class ChatModelClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    ChatModelClickListener(MainActivity activity, Runnable runnable) {
        this.activity = activity;
        this.refreshDlgLabels = runnable;
    }

    @Override
    public void onClick(View view) {
        String savedAiModel = AiTutorHelper.getSavedAiModel(this.activity);
        String[] titles = new String[AiTutorHelper.AI_MODELS.length];
        // Falls back to the first model when nothing matches; the match ignores case, and the last
        // match wins.
        int checkedItem = 0;
        for (int index = 0; index < AiTutorHelper.AI_MODELS.length; index++) {
            // titles follows AI_MODELS order, so a tapped index maps back to the same model.
            titles[index] = AiTutorHelper.AI_MODELS[index].menuTitle;
            if (AiTutorHelper.AI_MODELS[index].key.equalsIgnoreCase(savedAiModel)) {
                checkedItem = index;
            }
        }
        new AlertDialog.Builder(this.activity).setTitle("🧠 Chọn Mô Hình AI Trò Chuyện").setSingleChoiceItems(titles, checkedItem, new ChatModelSelectListener(this)).setNegativeButton("Đóng", null).show();
    }
}
