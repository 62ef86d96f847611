/*
 * Handles the voice-source menu. Position 0 calls MainActivity.recordVoiceToClone with a callback that
 * refreshes the labels and plays a preview. Position 1 lists the saved cloned voices for a second
 * pick. Any other position selects the voice key from mimicVoiceKeys at that index. The direct
 * choices also save the voice and update the TTS toggle before the refresh and preview.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

class VoiceFilterSelectListener implements DialogInterface.OnClickListener {
    final VoiceFilterClickListener parent;
    /**
     * Indexed by the menu position, so entries 0 and 1 are never read here.
     */
    final String[] mimicVoiceKeys;

    VoiceFilterSelectListener(VoiceFilterClickListener voiceFilterClickListener, String[] strArr) {
        this.parent = voiceFilterClickListener;
        this.mimicVoiceKeys = strArr;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (i == 0) {
            MainActivity.recordVoiceToClone(this.parent.activity, new Runnable() {
                @Override
                public void run() {
                    VoiceFilterSelectListener.this.parent.refreshDlgLabels.run();
                    VoiceFilterSelectListener.this.parent.triggerVoicePreview.run();
                }
            });
        } else if (i == 1) {
            final List<AiTutorHelper.ClonedVoiceItem> savedClonedVoices = AiTutorHelper.getSavedClonedVoices(this.parent.activity);
            // With no saved voices, a long toast points the user to the first menu
            // item, and no dialog opens.
            if (savedClonedVoices.isEmpty()) {
                Toast.makeText(this.parent.activity, "Chưa có giọng nào được ghi nhớ. Hãy chọn mục 1 để ghi âm 5 giây nhé!", Toast.LENGTH_LONG).show();
                return;
            }
            String[] labels = new String[savedClonedVoices.size()];
            for (int index = 0; index < savedClonedVoices.size(); index++) {
                // Each label shows the voice name followed by its createdAt value in parentheses.
                labels[index] = "🎙️ " + savedClonedVoices.get(index).name + " (" + savedClonedVoices.get(index).createdAt + ")";
            }
            new AlertDialog.Builder(this.parent.activity).setTitle("🗣️ Giọng Đã Ghi Nhớ (VieNeu-TTS)").setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface voiceDialog, int which) {
                    // savedClonedVoices is a captured final local, so which indexes the same list
                    // the labels came from.
                    MainActivity.setVoiceKey(VoiceFilterSelectListener.this.parent.activity, savedClonedVoices.get(which).voiceKey);
                    AiTutorHelper.setSavedVoice(VoiceFilterSelectListener.this.parent.activity, MainActivity.getVoiceKey(VoiceFilterSelectListener.this.parent.activity));
                    VoiceFilterSelectListener.this.parent.activity.updateAiTtsToggleUi();
                    VoiceFilterSelectListener.this.parent.refreshDlgLabels.run();
                    VoiceFilterSelectListener.this.parent.triggerVoicePreview.run();
                }
            }).setNegativeButton("Đóng", null).show();
        } else {
            // Same steps as the cloned-voice branch: store the key, save the value read back,
            // update the toggle, refresh, preview.
            MainActivity.setVoiceKey(this.parent.activity, this.mimicVoiceKeys[i]);
            AiTutorHelper.setSavedVoice(this.parent.activity, MainActivity.getVoiceKey(this.parent.activity));
            this.parent.activity.updateAiTtsToggleUi();
            this.parent.refreshDlgLabels.run();
            this.parent.triggerVoicePreview.run();
        }
    }
}
