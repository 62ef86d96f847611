/*
 * The pick-a-date button as MainActivity$86, the picked date going to MainActivity$96$1.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;

class MainActivity$96 extends MainActivity$86 {
    MainActivity$96(MainActivity activity) {
        super(activity);
    }

    @Override
    DatePickerDialog.OnDateSetListener dateHandler() {
        return new MainActivity$96$1(this);
    }
}
