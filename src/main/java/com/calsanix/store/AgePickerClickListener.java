/*
 * Settings dialog button that opens the age picker; AgePickListener saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.view.View;

class AgePickerClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    AgePickerClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.activity, "🎂 Độ tuổi của bạn", AiTutorHelper.AGE_LABELS,
                MainActivity.indexOf(AiTutorHelper.AGE_KEYS, AiTutorHelper.getUserAge(this.activity)), new AgePickListener(this));
    }
}
