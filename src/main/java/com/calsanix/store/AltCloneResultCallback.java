/*
 * Receives the outcome of cloning a recorded voice. The progress dialog is closed and the WAV
 * sample deleted first. Only a non-empty key is accepted: it is stored, saved with setSavedVoice,
 * shown via updateAiTtsToggleUi and followed by onClonedCallback if one is set. Anything else
 * produces an error toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class AltCloneResultCallback implements AiTutorHelper.CloneVoiceCallback {
    final AltCloneRecordedRunnable outer;

    AltCloneResultCallback(AltCloneRecordedRunnable owner) {
        this.outer = owner;
    }

    @Override
    public void onResult(boolean success, String newKey, String vnLabel, String error) {
        if (this.outer.parent.pd.isShowing()) this.outer.parent.pd.dismiss();
        // Exceptions from the delete are ignored so that they cannot stop the result from being
        // shown.
        try { this.outer.wavFile.delete(); } catch (Exception e) {}
        // A null or empty key is treated as a failure even if success is true.
        if (success && newKey != null && !newKey.isEmpty()) {
            MainActivity.setVoiceKey(this.outer.parent.activity, newKey);
            AiTutorHelper.setSavedVoice(this.outer.parent.activity, MainActivity.getVoiceKey(this.outer.parent.activity));
            this.outer.parent.activity.updateAiTtsToggleUi();
            Toast.makeText(this.outer.parent.activity, "✅ Đã ghi nhớ & bắt chước giọng: " + vnLabel, Toast.LENGTH_LONG).show();
            if (this.outer.parent.onClonedCallback != null) this.outer.parent.onClonedCallback.run();
        } else {
            // A null error is replaced by a fixed fallback text.
            Toast.makeText(this.outer.parent.activity, "⚠️ Lỗi nhân bản giọng: " + (error == null ? "Không rõ" : error), Toast.LENGTH_LONG).show();
        }
    }
}
