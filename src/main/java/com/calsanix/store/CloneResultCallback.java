/*
 * Completes a voice-clone request. It closes the progress dialog and deletes the temporary WAV
 * file whatever the outcome. A non-empty key is stored, saved with setSavedVoice, reflected by
 * updateAiTtsToggleUi and followed by the optional onClonedCallback. Any other result shows an
 * error toast.
 */
package com.calsanix.store;

import android.widget.Toast;

class CloneResultCallback implements AiTutorHelper.CloneVoiceCallback {
    final CloneRecordedRunnable outer;

    CloneResultCallback(CloneRecordedRunnable owner) {
        this.outer = owner;
    }

    @Override
    public void onResult(boolean success, String newKey, String vnLabel, String error) {
        if (this.outer.parent.pd.isShowing()) this.outer.parent.pd.dismiss();
        // A failed delete is swallowed so that the result handling below still runs.
        try { this.outer.wavFile.delete(); } catch (Exception e) {}
        
        // success alone is not enough; a null or empty key falls through to the error branch.
        if (success && newKey != null && !newKey.isEmpty()) {
            MainActivity.setVoiceKey(this.outer.parent.activity, newKey);
            AiTutorHelper.setSavedVoice(this.outer.parent.activity, MainActivity.getVoiceKey(this.outer.parent.activity));
            this.outer.parent.activity.updateAiTtsToggleUi();
            Toast.makeText(this.outer.parent.activity, "✅ Đã ghi nhớ & bắt chước giọng: " + vnLabel, Toast.LENGTH_LONG).show();
            if (this.outer.parent.onClonedCallback != null) this.outer.parent.onClonedCallback.run();
        } else {
            // When no error text is given, a fixed fallback text is shown.
            Toast.makeText(this.outer.parent.activity, "⚠️ Lỗi nhân bản giọng: " + (error == null ? "Không rõ" : error), Toast.LENGTH_LONG).show();
        }
    }
}
