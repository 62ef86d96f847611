/*
 * Subject picker handler: the tapped SubjectSpec's key is set through setSubject, read back via
 * getSubject and saved. Then the TTS toggle, refreshSubjectViews and labels are refreshed.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class SubjectPickListener implements DialogInterface.OnClickListener {
    final SubjectPickerClickListener parent;
    final List filtered;

    SubjectPickListener(SubjectPickerClickListener parent, List list) {
        this.parent = parent;
        this.filtered = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes the filtered list the labels came from, not the full subject table.
        MainActivity.setSubject(this.parent.activity, ((AiTutorHelper.SubjectSpec) this.filtered.get(which)).key);
        AiTutorHelper.setSavedSubject(this.parent.activity, MainActivity.getSubject(this.parent.activity));
        this.parent.activity.updateAiTtsToggleUi();
        MainActivity.refreshSubjectViews(this.parent.activity);
        this.parent.refreshDlgLabels.run();
    }
}
