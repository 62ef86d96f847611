/*
 * Handler for the saved cloned-voice picker. It sets the tapped item's voiceKey as current via
 * access$4402 and saves the value read back through access$4400. It then calls access$7700,
 * refreshes labels and previews the voice.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class MainActivity$124$1$2 implements DialogInterface.OnClickListener {
    final MainActivity$124$1 this$2;
    final List val$saved;

    MainActivity$124$1$2(MainActivity$124$1 this$2, List list) {
        this.this$2 = this$2;
        this.val$saved = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichSaved) {
        // whichSaved indexes the saved list this listener was built with.
        MainActivity.access$4402(this.this$2.this$1.this$0, ((AiTutorHelper.ClonedVoiceItem) this.val$saved.get(whichSaved)).voiceKey);
        AiTutorHelper.setSavedVoice(this.this$2.this$1.this$0, MainActivity.access$4400(this.this$2.this$1.this$0));
        MainActivity.access$7700(this.this$2.this$1.this$0);
        this.this$2.this$1.val$refreshDlgLabels.run();
        this.this$2.this$1.val$triggerVoicePreview.run();
    }
}
