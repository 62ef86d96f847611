/*
 * Continues after recording a voice sample. When recording succeeded and the WAV file exists, it
 * updates the progress dialog's title and message and starts cloneVoiceWithVieneuAsync for that
 * file under voiceName, handing the result to AltCloneResultCallback. Otherwise it closes the dialog
 * and shows a retry toast.
 */
package com.calsanix.store;

import android.widget.Toast;

import java.io.File;

class AltCloneRecordedRunnable implements Runnable {
    final CloneVoiceRecordRunnable parent;
    final boolean recorded;
    final File wavFile;

    AltCloneRecordedRunnable(CloneVoiceRecordRunnable owner, boolean okRec, File file) {
        this.parent = owner;
        this.recorded = okRec;
        this.wavFile = file;
    }

    @Override
    public void run() {
        // Both conditions must hold; a successful recording whose file is missing is treated as a
        // failure.
        if (this.recorded && this.wavFile.exists()) {
            this.parent.pd.setTitle("🧠 VieNeu-TTS đang học giọng đọc...");
            this.parent.pd.setMessage("Đang tách đặc trưng giọng nói & ghi nhớ \"" + this.parent.voiceName + "\"...");
            AiTutorHelper.cloneVoiceWithVieneuAsync(this.parent.activity, this.wavFile, this.parent.voiceName, new AltCloneResultCallback(this));
            // Without this return the dialog would be dismissed while the clone is still running.
            return;
        }
        if (this.parent.pd.isShowing()) this.parent.pd.dismiss();
        Toast.makeText(this.parent.activity, "⚠️ Không thu được âm thanh từ micro. Vui lòng thử lại!", Toast.LENGTH_LONG).show();
    }
}
