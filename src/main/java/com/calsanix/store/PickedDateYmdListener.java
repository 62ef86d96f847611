/*
 * Handles a date picked in a picker dialog. It stores the values through the activity's setters
 * and the mCurrentSolarYear field, then calls updateLunarDisplayYmd with them.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class PickedDateYmdListener implements DatePickerDialog.OnDateSetListener {
    final PickDateYmdClickListener parent;

    PickedDateYmdListener(PickDateYmdClickListener parent) {
        this.parent = parent;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        parent.activity.setSolarDay(dayOfMonth);
        // The picker month is zero-based; adding one gives the 1 to 12 value.
        parent.activity.setSolarMonth(month + 1);
        parent.activity.mCurrentSolarYear = year;
        parent.activity.updateLunarDisplayYmd(
                parent.activity.mCurrentSolarYear,
                parent.activity.getSolarMonth(),
                parent.activity.getSolarDay());
    }
}
