/*
 * The pick-a-date button as MainActivity$86, the picked date going to MainActivity$89$1.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;

class MainActivity$89 extends MainActivity$86 {
    MainActivity$89(MainActivity activity) {
        super(activity);
    }

    @Override
    DatePickerDialog.OnDateSetListener dateHandler() {
        return new MainActivity$89$1(this);
    }
}
