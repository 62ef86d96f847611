/*
 * Applies a cloned voice tapped in a list. Its voiceKey goes to MainActivity through setVoiceKey,
 * and the value read back through getVoiceKey is saved. The TTS toggle, the labels and the preview
 * then update in turn.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class ClonedVoiceUpdateListener implements DialogInterface.OnClickListener {
    final VoiceMenuSelectListener parent;
    final List<AiTutorHelper.ClonedVoiceItem> saved;

    ClonedVoiceUpdateListener(VoiceMenuSelectListener voiceMenuSelectListener, List<AiTutorHelper.ClonedVoiceItem> saved) {
        this.parent = voiceMenuSelectListener;
        this.saved = saved;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i indexes saved directly, so the list must match the dialog items in order.
        MainActivity.setVoiceKey(this.parent.parent.activity, this.saved.get(i).voiceKey);
        AiTutorHelper.setSavedVoice(this.parent.parent.activity, MainActivity.getVoiceKey(this.parent.parent.activity));
        this.parent.parent.activity.updateAiTtsToggleUi();
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
