/*
 * Subject picker handler: it writes the tapped subject's key into mAiCurrentSubject and saves it.
 * It then redraws the bot header, rebuilds the quick prompts and refreshes the dialog labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class SubjectMenuPickListener implements DialogInterface.OnClickListener {
    final SubjectMenuClickListener parent;
    final List<AiTutorHelper.SubjectSpec> filtered;

    SubjectMenuPickListener(SubjectMenuClickListener parent, List<AiTutorHelper.SubjectSpec> filtered) {
        this.parent = parent;
        this.filtered = filtered;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes the group-filtered list the labels were built from, so the key belongs
        // to the active group.
        this.parent.activity.mAiCurrentSubject = this.filtered.get(which).key;
        AiTutorHelper.setSavedSubject(this.parent.activity, this.parent.activity.mAiCurrentSubject);
        this.parent.activity.updateAiBotHeaderAndControls();
        this.parent.activity.rebuildAiQuickPrompts();
        this.parent.refreshDlgLabels.run();
    }
}
