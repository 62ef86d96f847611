/*
 * Handles the voice menu: item 0 records a new voice to clone, item 1 lists the saved cloned
 * voices (SavedClonedVoicePickListener applies one), the rest are preset voices.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

/**
 * From position 2 up, the tapped position indexes keys directly, so keys must line up with the
 * labels shown.
 */
class VoiceMenuPickListener implements DialogInterface.OnClickListener {
    final VoiceMenuClickListener parent;
    final String[] keys;

    VoiceMenuPickListener(VoiceMenuClickListener parent, String[] keys) {
        this.parent = parent;
        this.keys = keys;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.parent.activity;
        if (which == 0) {
            // The refresh-and-preview runnable is passed to recordVoiceToClone as its callback
            // instead of being run here.
            MainActivity.recordVoiceToClone(activity, new VoiceRefreshPreviewRunnable(this));
        } else if (which == 1) {
            List<AiTutorHelper.ClonedVoiceItem> saved = AiTutorHelper.getSavedClonedVoices(activity);
            // An empty list returns right after the toast, so no empty dialog is opened.
            if (saved.isEmpty()) {
                Toast.makeText(activity, "Chưa có giọng nào được ghi nhớ. Hãy chọn mục 1 để ghi âm 5 giây nhé!", Toast.LENGTH_LONG).show();
                return;
            }
            // SavedClonedVoicePickListener gets this listener and the same saved list, so a tapped
            // position maps to its saved item.
            new AlertDialog.Builder(activity)
                    .setTitle("🗣️ Giọng Đã Ghi Nhớ (VieNeu-TTS)")
                    .setItems(AiTutorHelper.clonedVoiceLabels(saved), new SavedClonedVoicePickListener(this, saved))
                    .setNegativeButton("Đóng", null)
                    .show();
        } else {
            // The key is set, then read back through getVoiceKey for saving, so what is saved is
            // what the activity holds after setVoiceKey.
            MainActivity.setVoiceKey(activity, this.keys[which]);
            AiTutorHelper.setSavedVoice(activity, MainActivity.getVoiceKey(activity));
            activity.updateAiTtsToggleUi();
            // The runnable runs at once on this thread, after the toggle UI is updated, rather
            // than being posted.
            new VoiceRefreshPreviewRunnable(this).run();
        }
    }
}
