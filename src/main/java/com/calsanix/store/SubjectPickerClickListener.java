/*
 * Settings dialog button that lists the subjects of the current subject's group; a pick goes to
 * SubjectPickListener.
 */
package com.calsanix.store;

import android.view.View;

import java.util.List;

class SubjectPickerClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    SubjectPickerClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        // The group is looked up from the current subject's spec on each click, so the list always
        // follows whichever subject was saved last rather than a group held by the dialog.
        String group = AiTutorHelper.getSubjectSpec(this.activity.mAiCurrentSubject).group;
        List<AiTutorHelper.SubjectSpec> filtered = AiTutorHelper.getSubjectsByGroup(group);
        // The pick listener gets this same filtered list, so a tapped index maps back to the
        // subject whose title was shown; the checked row comes from subjectIndex.
        MainActivity.showChoice(this.activity, "📚 Chọn chuyên môn", AiTutorHelper.subjectTitles(filtered),
                AiTutorHelper.subjectIndex(filtered, this.activity.mAiCurrentSubject), new SubjectPickListener(this, filtered));
    }
}
