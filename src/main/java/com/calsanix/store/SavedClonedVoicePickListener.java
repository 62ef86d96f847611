/*
 * Handler for the saved cloned-voice picker. It sets the tapped item's voiceKey as current via
 * access$4402 and saves the value read back through access$4400. It then calls access$7700,
 * refreshes labels and previews the voice.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class SavedClonedVoicePickListener implements DialogInterface.OnClickListener {
    final VoiceMenuPickListener parent;
    final List saved;

    SavedClonedVoicePickListener(VoiceMenuPickListener parent, List list) {
        this.parent = parent;
        this.saved = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichSaved) {
        // whichSaved indexes the saved list this listener was built with.
        MainActivity.access$4402(this.parent.parent.activity, ((AiTutorHelper.ClonedVoiceItem) this.saved.get(whichSaved)).voiceKey);
        AiTutorHelper.setSavedVoice(this.parent.parent.activity, MainActivity.access$4400(this.parent.parent.activity));
        MainActivity.access$7700(this.parent.parent.activity);
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
