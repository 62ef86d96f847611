/*
 * The pick-a-date button as MainActivity$86, the picked date going to MainActivity$98$1.
 */
package com.calsanix.store;

import android.app.DatePickerDialog;

class MainActivity$98 extends MainActivity$86 {
    MainActivity$98(MainActivity activity) {
        super(activity);
    }

    @Override
    DatePickerDialog.OnDateSetListener dateHandler() {
        return new MainActivity$98$1(this);
    }
}
