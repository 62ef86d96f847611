/*
 * Finishes a pitch-matching pass on a sample. It closes the progress dialog and rejects samples
 * with too few frames or no positive pitch. Otherwise it picks a preset voice by the measured
 * frequency, stores and saves it, refreshes the TTS toggle, reports the rounded Hz and voice
 * label, and runs the optional onMatchedCallback.
 */
package com.calsanix.store;

import android.widget.Toast;

class VoiceMatchResultRunnable implements Runnable {
    final /* synthetic */ VoiceMatchRecordRunnable parent;
    final /* synthetic */ int frames;
    final /* synthetic */ double finalHz;

    VoiceMatchResultRunnable(VoiceMatchRecordRunnable owner, int frameCount, double hz) {
        this.parent = owner;
        this.frames = frameCount;
        this.finalHz = hz;
    }

    @Override
    public void run() {
        if (this.parent.pd.isShowing()) this.parent.pd.dismiss();
        // Fewer than 3 frames or a pitch of zero or less keeps the current voice and only warns
        // the user.
        if (this.frames < 3 || this.finalHz <= 0.0d) {
            Toast.makeText(this.parent.activity, "⚠️ Chưa nghe rõ giọng mẫu. Bạn thử bật loa to hơn nhé!", 1).show();
            return;
        }
        // Map the measured pitch to the nearest preset voice
        String newK = this.finalHz < 460.0d ? "nam_tongtai" : (this.finalHz < 680.0d ? "nam_remy" : (this.finalHz < 920.0d ? "nam_florian" : (this.finalHz < 1250.0d ? "nu_seraphina" : "nu_emma")));
        MainActivity.setVoiceKey(this.parent.activity, newK);
        AiTutorHelper.setSavedVoice(this.parent.activity, MainActivity.getVoiceKey(this.parent.activity));
        this.parent.activity.updateAiTtsToggleUi();
        // Math.round returns the nearest whole number, so 612.6 Hz is shown as 613.
        Toast.makeText(this.parent.activity, "✔ Đã khớp giọng giống mẫu (~" + Math.round(this.finalHz) + "Hz): " + AiTutorHelper.getVoiceSpec(newK).shortLabel, 1).show();
        if (this.parent.onMatchedCallback != null) this.parent.onMatchedCallback.run();
    }
}
