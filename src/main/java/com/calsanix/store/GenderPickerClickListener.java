/*
 * Settings dialog button that opens the gender picker; GenderPickListener saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.view.View;

class GenderPickerClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    GenderPickerClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.activity, "🚻 Giới tính", AiTutorHelper.GENDER_LABELS,
                MainActivity.indexOf(AiTutorHelper.GENDER_KEYS, AiTutorHelper.getUserGender(this.activity)), new GenderPickListener(this));
    }
}
