/*
 * Settings dialog button that opens the voice menu over every preset voice; MainActivity$124$1
 * handles the pick.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;

class MainActivity$124 implements View.OnClickListener {
    final MainActivity this$0;
    final Runnable val$refreshDlgLabels;
    final Runnable val$triggerVoicePreview;

    MainActivity$124(MainActivity activity, Runnable refreshDlgLabels, Runnable triggerVoicePreview) {
        this.this$0 = activity;
        this.val$refreshDlgLabels = refreshDlgLabels;
        this.val$triggerVoicePreview = triggerVoicePreview;
    }

    @Override
    public void onClick(View v) {
        String[] keys = AiTutorHelper.voiceMenuKeys("all");
        new AlertDialog.Builder(this.this$0)
                .setTitle("🎙️ Chọn giọng đọc")
                .setItems(AiTutorHelper.voiceMenuLabels(keys), new MainActivity$124$1(this, keys))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
