/*
 * Handles the result of an asynchronous voice-clone request. It always closes the progress dialog
 * and deletes the recorded WAV file. On success it stores the returned key in the activity, saves
 * it with AiTutorHelper.setSavedVoice, calls onChatGptPrimaryActionClicked and runs the optional
 * onClonedCallback. On failure it shows an error toast instead.
 */
package com.calsanix.store;

import android.widget.Toast;

class CloneResultPrimaryActionCallback implements AiTutorHelper.CloneVoiceCallback {
    final CloneRecordedRunnable outer;

    CloneResultPrimaryActionCallback(CloneRecordedRunnable owner) {
        this.outer = owner;
    }

    @Override
    public void onResult(boolean success, String newKey, String vnLabel, String error) {
        // The dialog is checked before dismissing because it may already be closed.
        if (this.outer.parent.pd.isShowing()) this.outer.parent.pd.dismiss();
        // Any exception from deleting the file is ignored, because the sample is not needed
        // whichever way the request ended.
        try { this.outer.wavFile.delete(); } catch (Exception e) {}
        
        // A null or empty key counts as a failure even when success is true, so a blank voice is
        // never saved.
        if (success && newKey != null && !newKey.isEmpty()) {
            MainActivity.setVoiceKey(this.outer.parent.activity, newKey);
            // The value saved is the one read back through getVoiceKey after setVoiceKey stored
            // newKey.
            AiTutorHelper.setSavedVoice(this.outer.parent.activity, MainActivity.getVoiceKey(this.outer.parent.activity));
            this.outer.parent.activity.onChatGptPrimaryActionClicked();
            Toast.makeText(this.outer.parent.activity, "✅ Đã ghi nhớ & bắt chước giọng: " + vnLabel, Toast.LENGTH_LONG).show();
            if (this.outer.parent.onClonedCallback != null) {
                this.outer.parent.onClonedCallback.run();
            }
        } else {
            // A null error is shown with a fixed fallback text instead.
            Toast.makeText(this.outer.parent.activity, "⚠️ Lỗi nhân bản giọng: " + (error == null ? "Không rõ" : error), Toast.LENGTH_LONG).show();
        }
    }
}
