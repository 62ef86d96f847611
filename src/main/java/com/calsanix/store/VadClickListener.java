/*
 * Settings dialog button that lists how long a pause ends the user's turn; VadSelectListener
 * saves the pick.
 */
package com.calsanix.store;

import android.view.View;

class VadClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    VadClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(activity, "⏸️ Độ dài khoảng lặng", AiTutorHelper.vadLabels(),
                AiTutorHelper.vadIndex(AiTutorHelper.getSavedVadSilenceMs(activity)), new VadSelectListener(this));
    }
}
