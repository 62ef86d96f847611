/*
 * The pick-a-date button as PickDateClickListener, the picked date going to PickedDateFieldsListener.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;

class PickDateFieldsClickListener extends PickDateClickListener {
    PickDateFieldsClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    DatePickerDialog.OnDateSetListener dateHandler() {
        return new PickedDateFieldsListener(this);
    }
}
