/*
 * Writes a picked date straight into the activity's solar year, month and day fields, then redraws
 * the lunar display from those fields in day, month, year order.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class PickedDateFieldsListener implements DatePickerDialog.OnDateSetListener {
    final PickDateFieldsClickListener parent;

    PickedDateFieldsListener(PickDateFieldsClickListener parent) {
        this.parent = parent;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        parent.activity.mCurrentSolarYear = year;
        // Picker months run from 0 to 11, so one is added before storing.
        parent.activity.mCurrentSolarMonth = month + 1;
        parent.activity.mCurrentSolarDay = dayOfMonth;
        parent.activity.updateLunarDisplay(parent.activity.mCurrentSolarDay, parent.activity.mCurrentSolarMonth, parent.activity.mCurrentSolarYear);
    }
}
