/*
 * Opens the subject chooser for the active domain group. It lists that group's subjects as
 * single-choice items with the current one checked, and titles the dialog by group. Taps go to the
 * handler that stores the new subject.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class SubjectMenuClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * A one-element holder read as [0] at click time, so a group set later through the same array
     * is the one used.
     */
    final String[] activeDomainGroup;
    final Runnable refreshDlgLabels;

    SubjectMenuClickListener(MainActivity mainActivity, String[] activeDomainGroup, Runnable refreshDlgLabels) {
        this.activity = mainActivity;
        this.activeDomainGroup = activeDomainGroup;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        List<AiTutorHelper.SubjectSpec> filtered = AiTutorHelper.getSubjectsByGroup(this.activeDomainGroup[0]);
        String[] labels = new String[filtered.size()];
        int currentIdx = 0;
        for (int i = 0; i < filtered.size(); i++) {
            labels[i] = filtered.get(i).menuTitle;
            // The match ignores case. With no match, currentIdx stays 0 and the first subject
            // shows as checked; with several, the last match wins.
            if (filtered.get(i).key.equalsIgnoreCase(this.activity.mAiCurrentSubject)) {
                currentIdx = i;
            }
        }

        // Only "study" and "work" get their own titles; any other group, null included, gets the
        // life-mode title.
        String title = "study".equals(this.activeDomainGroup[0]) ? "📚 Chuyên Môn Học Tập" :
                      "work".equals(this.activeDomainGroup[0]) ? "💼 Chuyên Môn Công Việc" : "💬 Chế Độ Đời Sống";

        new AlertDialog.Builder(this.activity)
                .setTitle(title)
                .setSingleChoiceItems(labels, currentIdx, new SubjectMenuPickListener(this, filtered))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
