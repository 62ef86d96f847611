/*
 * Settings dialog button that opens the gender picker; MainActivity$121$1 saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.view.View;

class MainActivity$121 implements View.OnClickListener {
    final MainActivity this$0;
    final Runnable val$refreshDlgLabels;

    MainActivity$121(MainActivity activity, Runnable refreshDlgLabels) {
        this.this$0 = activity;
        this.val$refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.this$0, "🚻 Giới tính", AiTutorHelper.GENDER_LABELS,
                MainActivity.indexOf(AiTutorHelper.GENDER_KEYS, AiTutorHelper.getUserGender(this.this$0)), new MainActivity$121$1(this));
    }
}
