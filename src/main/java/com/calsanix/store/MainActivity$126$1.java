/*
 * Subject picker handler: it writes the tapped subject's key into mAiCurrentSubject and saves it.
 * It then redraws the bot header, rebuilds the quick prompts and refreshes the dialog labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class MainActivity$126$1 implements DialogInterface.OnClickListener {
    final MainActivity$126 this$1;
    final List val$filtered;

    MainActivity$126$1(MainActivity$126 this$1, List list) {
        this.this$1 = this$1;
        this.val$filtered = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int newWhich) {
        dialog.dismiss();
        // newWhich indexes the group-filtered list the labels were built from, so the key belongs
        // to the active group.
        this.this$1.this$0.mAiCurrentSubject = ((AiTutorHelper.SubjectSpec) this.val$filtered.get(newWhich)).key;
        AiTutorHelper.setSavedSubject(this.this$1.this$0, this.this$1.this$0.mAiCurrentSubject);
        this.this$1.this$0.updateAiBotHeaderAndControls();
        this.this$1.this$0.rebuildAiQuickPrompts();
        this.this$1.val$refreshDlgLabels.run();
    }
}
