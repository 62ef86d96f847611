/*
 * Takes the date chosen in a picker, stores it through the activity's solar setters, then reads
 * the values back through the getters to redraw the lunar display in day, month, year order.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class PickedDateListener implements DatePickerDialog.OnDateSetListener {
    final PickDateClickListener parent;

    PickedDateListener(PickDateClickListener parent) {
        this.parent = parent;
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        parent.activity.setSolarYear(year);
        // The picker reports months as 0 to 11, so month 0 is stored as 1.
        parent.activity.setSolarMonth(month + 1);
        parent.activity.setSolarDay(dayOfMonth);
        parent.activity.updateLunarDisplayDmy(
                parent.activity.getSolarDay(),
                parent.activity.getSolarMonth(),
                parent.activity.getSolarYear());
    }
}
