/*
 * Subject picker handler: the tapped SubjectSpec's key is set through access$8302, read back via
 * access$8300 and saved. Then the TTS toggle, access$8600 and labels are refreshed.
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
        MainActivity.access$8302(this.parent.activity, ((AiTutorHelper.SubjectSpec) this.filtered.get(which)).key);
        AiTutorHelper.setSavedSubject(this.parent.activity, MainActivity.access$8300(this.parent.activity));
        this.parent.activity.updateAiTtsToggleUi();
        MainActivity.access$8600(this.parent.activity);
        this.parent.refreshDlgLabels.run();
    }
}
