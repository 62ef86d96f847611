/*
 * Runs after a microphone recording attempt. If recording succeeded and the WAV file exists, it
 * retitles the shared progress dialog and starts an asynchronous VieNeu-TTS clone of that file
 * under voiceName, with CloneResultCallback receiving the result. Otherwise it closes the dialog
 * and asks the user to try again.
 */
package com.calsanix.store;

import android.widget.Toast;

import java.io.File;

class CloneRecordedRunnable implements Runnable {
    final CloneVoiceRecordRunnable parent;
    final boolean recorded;
    final File wavFile;

    CloneRecordedRunnable(CloneVoiceRecordRunnable owner, boolean okRec, File file) {
        this.parent = owner;
        this.recorded = okRec;
        this.wavFile = file;
    }

    @Override
    public void run() {
        // Both checks are required, because a reported success with no file on disk would leave
        // nothing to clone.
        if (this.recorded && this.wavFile.exists()) {
            this.parent.pd.setTitle("🧠 VieNeu-TTS đang học giọng đọc...");
            this.parent.pd.setMessage("Đang tách đặc trưng giọng nói & ghi nhớ \"" + this.parent.voiceName + "\"...");
            AiTutorHelper.cloneVoiceWithVieneuAsync(this.parent.activity, this.wavFile, this.parent.voiceName, new CloneResultCallback(this));
            // Returning leaves the dialog open; the clone callback closes it later.
            return;
        }
        if (this.parent.pd.isShowing()) this.parent.pd.dismiss();
        Toast.makeText(this.parent.activity, "⚠️ Không thu được âm thanh từ micro. Vui lòng thử lại!", Toast.LENGTH_LONG).show();
    }
}
