/*
 * Subject picker handler: the tapped SubjectSpec's key is set through setSubject, read back via
 * getSubject and saved. Then the TTS toggle, refreshSubjectViews and labels are refreshed.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class SubjectPickListener implements DialogInterface.OnClickListener {
    final SubjectPickerClickListener parent;
    final List<AiTutorHelper.SubjectSpec> filtered;

    SubjectPickListener(SubjectPickerClickListener parent, List<AiTutorHelper.SubjectSpec> filtered) {
        this.parent = parent;
        this.filtered = filtered;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes the filtered list the labels came from, not the full subject table.
        MainActivity.setSubject(this.parent.activity, this.filtered.get(which).key);
        AiTutorHelper.setSavedSubject(this.parent.activity, MainActivity.getSubject(this.parent.activity));
        this.parent.activity.updateAiTtsToggleUi();
        MainActivity.refreshSubjectViews(this.parent.activity);
        this.parent.refreshDlgLabels.run();
    }
}
