/*
 * Settings dialog button that opens the age picker; MainActivity$120$1 saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.view.View;

class MainActivity$120 implements View.OnClickListener {
    final MainActivity this$0;
    final Runnable val$refreshDlgLabels;

    MainActivity$120(MainActivity activity, Runnable refreshDlgLabels) {
        this.this$0 = activity;
        this.val$refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.this$0, "🎂 Độ tuổi của bạn", AiTutorHelper.AGE_LABELS,
                MainActivity.indexOf(AiTutorHelper.AGE_KEYS, AiTutorHelper.getUserAge(this.this$0)), new MainActivity$120$1(this));
    }
}
