/*
 * Finishes a pitch-matching pass on a sample. It closes the progress dialog and rejects samples
 * with too few frames or no positive pitch. Otherwise it picks a preset voice by the measured
 * frequency, stores and saves it, refreshes the TTS toggle, reports the rounded Hz and voice
 * label, and runs the optional onMatchedCallback.
 */
package com.calsanix.store;

import android.widget.Toast;

class VoiceMatchResultRunnable implements Runnable {
    final VoiceMatchRecordRunnable parent;
    final int frames;
    final double hz;

    VoiceMatchResultRunnable(VoiceMatchRecordRunnable owner, int frameCount, double hz) {
        this.parent = owner;
        this.frames = frameCount;
        this.hz = hz;
    }

    @Override
    public void run() {
        if (this.parent.pd.isShowing()) this.parent.pd.dismiss();
        // Fewer than 3 frames or a pitch of zero or less keeps the current voice and only warns
        // the user.
        if (this.frames < 3 || this.hz <= 0.0d) {
            Toast.makeText(this.parent.activity, "⚠️ Chưa nghe rõ giọng mẫu. Bạn thử bật loa to hơn nhé!", Toast.LENGTH_LONG).show();
            return;
        }
        // Map the measured pitch to the nearest preset voice
        String voiceKey = this.hz < 460.0d ? "nam_tongtai" : (this.hz < 680.0d ? "nam_remy" : (this.hz < 920.0d ? "nam_florian" : (this.hz < 1250.0d ? "nu_seraphina" : "nu_emma")));
        MainActivity.setVoiceKey(this.parent.activity, voiceKey);
        AiTutorHelper.setSavedVoice(this.parent.activity, MainActivity.getVoiceKey(this.parent.activity));
        this.parent.activity.updateAiTtsToggleUi();
        // Math.round returns the nearest whole number, so 612.6 Hz is shown as 613.
        Toast.makeText(this.parent.activity, "✔ Đã khớp giọng giống mẫu (~" + Math.round(this.hz) + "Hz): " + AiTutorHelper.getVoiceSpec(voiceKey).shortLabel, Toast.LENGTH_LONG).show();
        if (this.parent.onMatchedCallback != null) this.parent.onMatchedCallback.run();
    }
}
