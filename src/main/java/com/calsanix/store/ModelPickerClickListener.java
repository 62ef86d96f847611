/*
 * Settings dialog button that opens the chat model picker; ModelPickListener saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.view.View;

class ModelPickerClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    ModelPickerClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.activity, "🧠 Chọn Mô Hình AI Trò Chuyện", AiTutorHelper.getAiModelTitles(),
                AiTutorHelper.getAiModelIndex(this.activity), new ModelPickListener(this));
    }
}
