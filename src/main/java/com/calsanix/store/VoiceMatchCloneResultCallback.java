/*
 * Handles the clone-voice result. It always closes the progress dialog and removes the WAV sample.
 * A non-empty key is then set in the activity, saved, reflected in the TTS toggle and followed by
 * the optional onClonedCallback. A failure or blank key only shows an error toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class VoiceMatchCloneResultCallback implements AiTutorHelper.CloneVoiceCallback {
    final CloneRecordedRunnable outer;

    VoiceMatchCloneResultCallback(CloneRecordedRunnable owner) {
        this.outer = owner;
    }

    @Override
    public void onResult(boolean success, String newKey, String vnLabel, String error) {
        if (this.outer.parent.pd.isShowing()) this.outer.parent.pd.dismiss();
        // A failing delete is ignored, so the result is still reported.
        try { this.outer.wavFile.delete(); } catch (Exception e) {}
        // A null or empty key counts as a failure even when success is true.
        if (success && newKey != null && !newKey.isEmpty()) {
            MainActivity.setVoiceKey(this.outer.parent.activity, newKey);
            AiTutorHelper.setSavedVoice(this.outer.parent.activity, MainActivity.getVoiceKey(this.outer.parent.activity));
            this.outer.parent.activity.updateAiTtsToggleUi();
            Toast.makeText(this.outer.parent.activity, "✅ Đã ghi nhớ & bắt chước giọng: " + vnLabel, Toast.LENGTH_LONG).show();
            if (this.outer.parent.onClonedCallback != null) this.outer.parent.onClonedCallback.run();
        } else {
            // "Không rõ" stands in whenever the error text is null.
            Toast.makeText(this.outer.parent.activity, "⚠️ Lỗi nhân bản giọng: " + (error == null ? "Không rõ" : error), Toast.LENGTH_LONG).show();
        }
    }
}
