/*
 * Settings dialog button that opens the gender picker; GenderChoiceClickListener saves the pick and refreshes the labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.view.View;

class GenderSettingClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    GenderSettingClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(this.activity, "🚻 Giới tính", AiTutorHelper.GENDER_LABELS,
                MainActivity.indexOf(AiTutorHelper.GENDER_KEYS, AiTutorHelper.getUserGender(this.activity)), choiceHandler());
    }

    DialogInterface.OnClickListener choiceHandler() {
        return new GenderChoiceClickListener(this);
    }
}
