/*
 * The uninstall-selected button as MainActivity$60, confirming into MainActivity$62$1.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class MainActivity$62 extends MainActivity$60 {
    MainActivity$62(MainActivity activity) {
        super(activity);
    }

    @Override
    DialogInterface.OnClickListener confirmHandler(List<AppInfo> selected) {
        return new MainActivity$62$1(this, selected);
    }
}
