/*
 * Click handler that, on any click, calls shiftAndroidLunarDay(1) on the MainActivity it holds.
 */
package com.calsanix.store;

import android.view.View;

class ShiftLunarDayClickListener implements View.OnClickListener {

    final MainActivity activity;

    ShiftLunarDayClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override public void onClick(View v) {
        activity.shiftAndroidLunarDay(1);
    }
}
