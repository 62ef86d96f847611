/*
 * Handler for the saved cloned-voice picker. It sets the tapped item's voiceKey as current via
 * setVoiceKey and saves the value read back through getVoiceKey. It then calls updateTtsToggle,
 * refreshes labels and previews the voice.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class SavedClonedVoicePickListener implements DialogInterface.OnClickListener {
    final VoiceMenuPickListener parent;
    final List<AiTutorHelper.ClonedVoiceItem> saved;

    SavedClonedVoicePickListener(VoiceMenuPickListener parent, List<AiTutorHelper.ClonedVoiceItem> saved) {
        this.parent = parent;
        this.saved = saved;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichSaved) {
        // whichSaved indexes the saved list this listener was built with.
        MainActivity.setVoiceKey(this.parent.parent.activity, this.saved.get(whichSaved).voiceKey);
        AiTutorHelper.setSavedVoice(this.parent.parent.activity, MainActivity.getVoiceKey(this.parent.parent.activity));
        MainActivity.updateTtsToggle(this.parent.parent.activity);
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
