/*
 * Date-picker callback that copies the chosen date into the activity's mCurrentSolar fields and
 * passes them to updateLunarDisplay as day, month and year.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AltPickedDateFieldsListener implements DatePickerDialog.OnDateSetListener {
    final AltPickDateFieldsClickListener parent;

    AltPickedDateFieldsListener(AltPickDateFieldsClickListener parent) {
        this.parent = parent;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        parent.activity.mCurrentSolarYear = year;
        // The picker's zero-based month becomes 1 to 12 here; for example, 11 is stored as 12.
        parent.activity.mCurrentSolarMonth = month + 1;
        parent.activity.mCurrentSolarDay = dayOfMonth;
        parent.activity.updateLunarDisplay(parent.activity.mCurrentSolarDay, parent.activity.mCurrentSolarMonth, parent.activity.mCurrentSolarYear);
    }
}
