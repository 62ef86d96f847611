/*
 * Resets the solar date fields to today's date from the default Calendar and redraws the lunar
 * display for it, in day, month, year order.
 */
package com.calsanix.store;

import android.view.View;

import java.util.Calendar;

class TodayClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    TodayClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        activity.mCurrentSolarYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January's 0 is stored as 1, the same convention the
        // date-picker handlers follow.
        activity.mCurrentSolarMonth = cal.get(Calendar.MONTH) + 1;
        activity.mCurrentSolarDay = cal.get(Calendar.DAY_OF_MONTH);
        activity.updateLunarDisplay(activity.mCurrentSolarDay, activity.mCurrentSolarMonth, activity.mCurrentSolarYear);
    }
}
