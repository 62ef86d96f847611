/*
 * The calendar's pick-a-date button: opens a date picker on the shown date, and
 * MainActivity$89$1 shows the picked one.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;
import android.view.View;

class MainActivity$89 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$89(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(activity, new MainActivity$89$1(this), activity.mCurrentSolarYear,
                activity.mCurrentSolarMonth - 1, activity.mCurrentSolarDay).show();
    }
}
