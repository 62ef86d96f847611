/*
 * Handles the voice menu of a voice group: item 0 records a new voice to clone, item 1 lists the
 * saved cloned voices (ClonedVoiceUpdateListener applies one), the rest are preset voices.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

/**
 * voiceKeys must be the array the menu labels were built from, since positions 2 and up index it
 * directly.
 */
class VoiceMenuSelectListener implements DialogInterface.OnClickListener {
    final VoiceFilterClickListener parent;
    final String[] voiceKeys;

    VoiceMenuSelectListener(VoiceFilterClickListener parent, String[] voiceKeys) {
        this.parent = parent;
        this.voiceKeys = voiceKeys;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // VoiceMenuRefreshRunnable is handed to recordVoiceToClone as its callback rather than
            // run here.
            MainActivity.recordVoiceToClone(parent.activity, new VoiceMenuRefreshRunnable(this));
        } else if (which == 1) {
            List<AiTutorHelper.ClonedVoiceItem> saved = AiTutorHelper.getSavedClonedVoices(parent.activity);
            // With no saved voices the method returns after the toast, so no empty list dialog
            // appears.
            if (saved.isEmpty()) {
                Toast.makeText(parent.activity, "Chưa có giọng nào được ghi nhớ. Hãy chọn mục 1 để ghi âm 5 giây nhé!", Toast.LENGTH_LONG).show();
                return;
            }
            // ClonedVoiceUpdateListener receives this listener and the same saved list, so its
            // positions match the labels shown.
            new AlertDialog.Builder(parent.activity)
                    .setTitle("🗣️ Giọng Đã Ghi Nhớ (VieNeu-TTS)")
                    .setItems(AiTutorHelper.clonedVoiceLabels(saved), new ClonedVoiceUpdateListener(this, saved))
                    .setNegativeButton("Đóng", null)
                    .show();
        } else {
            // The chosen key is set and then read back through getVoiceKey before saving, so the
            // saved value matches the activity's state.
            MainActivity.setVoiceKey(parent.activity, voiceKeys[which]);
            AiTutorHelper.setSavedVoice(parent.activity, MainActivity.getVoiceKey(parent.activity));
            parent.activity.updateAiTtsToggleUi();
            // Runs the refresh at once on the current thread, after the TTS toggle is updated.
            new VoiceMenuRefreshRunnable(this).run();
        }
    }
}
