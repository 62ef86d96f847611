/*
 * Settings dialog button that lists the subjects of the dialog's active group; a pick goes to
 * SubjectChoiceClickListener.
 */
package com.calsanix.store;

import android.view.View;

import java.util.List;

class SubjectSettingClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;
    /**
     * A one-element holder read as [0] on every click, so a group set later through the shared
     * array is the one used.
     */
    final String[] activeDomainGroup;

    SubjectSettingClickListener(MainActivity activity, Runnable refreshDlgLabels, String[] activeDomainGroup) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
        this.activeDomainGroup = activeDomainGroup;
    }

    @Override
    public void onClick(View v) {
        // Only the held group's subjects are listed.
        List<AiTutorHelper.SubjectSpec> filtered = AiTutorHelper.getSubjectsByGroup(activeDomainGroup[0]);
        // The choice handler receives the same filtered list, so a tapped index maps back to the
        // shown title.
        MainActivity.showChoice(activity, "📚 Chọn chuyên môn", AiTutorHelper.subjectTitles(filtered),
                AiTutorHelper.subjectIndex(filtered, activity.mAiCurrentSubject), new SubjectChoiceClickListener(this, filtered));
    }
}
