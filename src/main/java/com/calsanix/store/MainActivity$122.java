/*
 * Settings dialog button that lists the subjects of the current subject's group; a pick goes to
 * MainActivity$122$1.
 */
package com.calsanix.store;

import android.view.View;

import java.util.List;

class MainActivity$122 implements View.OnClickListener {
    final MainActivity this$0;
    final Runnable val$refreshDlgLabels;

    MainActivity$122(MainActivity activity, Runnable refreshDlgLabels) {
        this.this$0 = activity;
        this.val$refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        String group = AiTutorHelper.getSubjectSpec(this.this$0.mAiCurrentSubject).group;
        List<AiTutorHelper.SubjectSpec> filtered = AiTutorHelper.getSubjectsByGroup(group);
        MainActivity.showChoice(this.this$0, "📚 Chọn chuyên môn", AiTutorHelper.subjectTitles(filtered),
                AiTutorHelper.subjectIndex(filtered, this.this$0.mAiCurrentSubject), new MainActivity$122$1(this, filtered));
    }
}
