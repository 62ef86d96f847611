/*
 * Applies the cloned voice at the tapped index of saved. The key goes to MainActivity through
 * setVoiceKey and the value from getVoiceKey is persisted. The TTS toggle, the labels and the
 * preview then update.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class ClonedVoiceApplyListener implements DialogInterface.OnClickListener {
    final VoiceSpeedSelectListener parent;
    final List<AiTutorHelper.ClonedVoiceItem> saved;

    ClonedVoiceApplyListener(VoiceSpeedSelectListener voiceSpeedSelectListener, List<AiTutorHelper.ClonedVoiceItem> saved) {
        this.parent = voiceSpeedSelectListener;
        this.saved = saved;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // saved must keep the order used for the dialog items, since i indexes it without checks.
        MainActivity.setVoiceKey(this.parent.parent.activity, this.saved.get(i).voiceKey);
        AiTutorHelper.setSavedVoice(this.parent.parent.activity, MainActivity.getVoiceKey(this.parent.parent.activity));
        this.parent.parent.activity.updateAiTtsToggleUi();
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
