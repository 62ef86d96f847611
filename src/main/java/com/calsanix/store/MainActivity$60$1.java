/*
 * Confirm handler that passes the captured selection to the activity's uninstallSelectedAppsList;
 * the dialog and button index are ignored.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$60$1 implements DialogInterface.OnClickListener {
    final MainActivity$60 parent;
    final java.util.List selected;

    MainActivity$60$1(MainActivity$60 parent, java.util.List selected) {
        this.parent = parent;
        this.selected = selected;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.activity.uninstallSelectedAppsList(selected);
    }
}
