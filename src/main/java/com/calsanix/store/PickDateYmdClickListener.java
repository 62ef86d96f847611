/*
 * The pick-a-date button as PickDateClickListener, the picked date going to PickedDateYmdListener.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;

class PickDateYmdClickListener extends PickDateClickListener {
    PickDateYmdClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    DatePickerDialog.OnDateSetListener dateHandler() {
        return new PickedDateYmdListener(this);
    }
}
