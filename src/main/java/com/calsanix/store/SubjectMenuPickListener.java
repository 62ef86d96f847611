/*
 * Subject picker handler: it writes the tapped subject's key into mAiCurrentSubject and saves it.
 * It then redraws the bot header, rebuilds the quick prompts and refreshes the dialog labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class SubjectMenuPickListener implements DialogInterface.OnClickListener {
    final SubjectMenuClickListener parent;
    final List filtered;

    SubjectMenuPickListener(SubjectMenuClickListener parent, List list) {
        this.parent = parent;
        this.filtered = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int newWhich) {
        dialog.dismiss();
        // newWhich indexes the group-filtered list the labels were built from, so the key belongs
        // to the active group.
        this.parent.activity.mAiCurrentSubject = ((AiTutorHelper.SubjectSpec) this.filtered.get(newWhich)).key;
        AiTutorHelper.setSavedSubject(this.parent.activity, this.parent.activity.mAiCurrentSubject);
        this.parent.activity.updateAiBotHeaderAndControls();
        this.parent.activity.rebuildAiQuickPrompts();
        this.parent.refreshDlgLabels.run();
    }
}
