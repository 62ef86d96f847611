/*
 * Confirm handler that passes the captured selection to the activity's uninstallSelectedAppsList;
 * the dialog and button index are ignored.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class UninstallSelectedConfirmListener implements DialogInterface.OnClickListener {
    final UninstallSelectedClickListener parent;
    final java.util.List selected;

    UninstallSelectedConfirmListener(UninstallSelectedClickListener parent, java.util.List selected) {
        this.parent = parent;
        this.selected = selected;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.activity.uninstallSelectedAppsList(selected);
    }
}
