/*
 * Applies a saved cloned voice picked from a list. The voice key at the tapped position goes to
 * MainActivity and is persisted, then the primary action, the label refresh and the preview run in
 * that order.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class ClonedVoiceChoiceListener implements DialogInterface.OnClickListener {
    final VoiceMenuSelectListener parent;
    final List<AiTutorHelper.ClonedVoiceItem> saved;

    ClonedVoiceChoiceListener(VoiceMenuSelectListener voiceMenuSelectListener, List<AiTutorHelper.ClonedVoiceItem> saved) {
        this.parent = voiceMenuSelectListener;
        this.saved = saved;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i indexes saved directly, so the list must be the same one, in the same order, that
        // built the dialog items.
        MainActivity.setVoiceKey(this.parent.parent.activity, this.saved.get(i).voiceKey);
        AiTutorHelper.setSavedVoice(this.parent.parent.activity, MainActivity.getVoiceKey(this.parent.parent.activity));
        this.parent.parent.activity.onChatGptPrimaryActionClicked();
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
