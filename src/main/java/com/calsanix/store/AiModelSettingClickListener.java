/*
 * Settings dialog button that opens the chat model picker; AiModelChoiceClickListener saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.view.View;

class AiModelSettingClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    AiModelSettingClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.activity, "🧠 Chọn Mô Hình AI Trò Chuyện", AiTutorHelper.getAiModelTitles(),
                AiTutorHelper.getAiModelIndex(this.activity), choiceHandler());
    }

    DialogInterface.OnClickListener choiceHandler() {
        return new AiModelChoiceClickListener(this);
    }
}
