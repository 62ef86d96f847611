/*
 * The pick-a-date button as PickDateClickListener, the picked date going to AltPickedDateFieldsListener.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;

class AltPickDateFieldsClickListener extends PickDateClickListener {
    AltPickDateFieldsClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    DatePickerDialog.OnDateSetListener dateHandler() {
        return new AltPickedDateFieldsListener(this);
    }
}
