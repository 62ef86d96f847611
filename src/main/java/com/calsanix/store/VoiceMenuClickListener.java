/*
 * Settings dialog button that opens the voice menu over every preset voice; VoiceMenuPickListener
 * handles the pick.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;

/**
 * The two callbacks are not run here: the pick listener reaches them through its parent, and
 * VoiceRefreshPreviewRunnable runs refreshDlgLabels and then triggerVoicePreview after a voice
 * changes.
 */
class VoiceMenuClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;
    final Runnable triggerVoicePreview;

    VoiceMenuClickListener(MainActivity activity, Runnable refreshDlgLabels, Runnable triggerVoicePreview) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
        this.triggerVoicePreview = triggerVoicePreview;
    }

    @Override
    public void onClick(View v) {
        // The same keys array goes to the pick listener, so a tapped position maps back to the key
        // its label was built from.
        String[] keys = AiTutorHelper.voiceMenuKeys("all");
        new AlertDialog.Builder(this.activity)
                .setTitle("🎙️ Chọn giọng đọc")
                .setItems(AiTutorHelper.voiceMenuLabels(keys), new VoiceMenuPickListener(this, keys))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
