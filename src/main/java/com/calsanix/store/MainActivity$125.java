/*
 * Settings dialog button that opens the chat model picker; MainActivity$125$1 saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.view.View;

class MainActivity$125 implements View.OnClickListener {
    final MainActivity this$0;
    final Runnable val$refreshDlgLabels;

    MainActivity$125(MainActivity activity, Runnable refreshDlgLabels) {
        this.this$0 = activity;
        this.val$refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.this$0, "🧠 Chọn Mô Hình AI Trò Chuyện", AiTutorHelper.getAiModelTitles(),
                AiTutorHelper.getAiModelIndex(this.this$0), new MainActivity$125$1(this));
    }
}
