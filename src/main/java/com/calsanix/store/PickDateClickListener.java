/*
 * The calendar's pick-a-date button: opens a date picker on the shown date, and
 * PickedDateListener shows the picked one.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;
import android.view.View;

class PickDateClickListener implements View.OnClickListener {
    final MainActivity activity;

    PickDateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new DatePickerDialog(activity, dateHandler(), activity.mCurrentSolarYear,
                activity.mCurrentSolarMonth - 1, activity.mCurrentSolarDay).show();
    }

    DatePickerDialog.OnDateSetListener dateHandler() {
        return new PickedDateListener(this);
    }
}
