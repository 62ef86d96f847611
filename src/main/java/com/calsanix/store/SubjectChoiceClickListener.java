/*
 * Handles a tap in a subject dialog whose items come from a filtered list, so the tapped position
 * indexes that list and not the full subject table. It stores the chosen key on the activity and
 * saves it, then calls onChatGptPrimaryActionClicked and promptTutorLanguage before refreshing the
 * owner's labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

    class SubjectChoiceClickListener implements DialogInterface.OnClickListener {

    final SubjectSettingClickListener owner;

    /**
     * The SubjectSpec entries in the order the dialog shows them.
     */
    final List<AiTutorHelper.SubjectSpec> filtered;

    SubjectChoiceClickListener(SubjectSettingClickListener owner, List<AiTutorHelper.SubjectSpec> filtered) {
        this.owner = owner;
        this.filtered = filtered;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // Lấy key của môn theo vị trí trong danh sách đã lọc
        owner.activity.mAiCurrentSubject = filtered.get(which).key;
        com.calsanix.store.AiTutorHelper.setSavedSubject(owner.activity, owner.activity.mAiCurrentSubject);
        owner.activity.onChatGptPrimaryActionClicked();
        owner.activity.promptTutorLanguage();
        owner.refreshDlgLabels.run();
    }
}
