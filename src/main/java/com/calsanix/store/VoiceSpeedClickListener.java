/*
 * Settings dialog button that lists the reading speeds; VoiceSpeedSelectListener saves the pick.
 */
package com.calsanix.store;

import android.view.View;

/**
 * Keeps refreshDlgLabels and triggerVoicePreview for VoiceSpeedSelectListener, which gets this
 * object as its parent.
 */
class VoiceSpeedClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;
    final Runnable triggerVoicePreview;

    VoiceSpeedClickListener(MainActivity activity, Runnable refreshDlgLabels, Runnable triggerVoicePreview) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
        this.triggerVoicePreview = triggerVoicePreview;
    }

    @Override
    public void onClick(View v) {
        // The preselected entry comes from speedIndex applied to activity.mAiSpeed, the speed held
        // in memory, not a value read from storage here.
        MainActivity.showChoice(activity, "⏩ Tốc độ đọc", AiTutorHelper.speedLabels(),
                AiTutorHelper.speedIndex(activity.mAiSpeed), new VoiceSpeedSelectListener(this));
    }
}
