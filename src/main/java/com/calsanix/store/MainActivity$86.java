/*
 * The calendar's pick-a-date button: opens a date picker on the shown date, and
 * MainActivity$86$1 shows the picked one.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;
import android.view.View;

class MainActivity$86 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$86(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(activity, dateHandler(), activity.mCurrentSolarYear,
                activity.mCurrentSolarMonth - 1, activity.mCurrentSolarDay).show();
    }

    DatePickerDialog.OnDateSetListener dateHandler() {
        return new MainActivity$86$1(this);
    }
}
