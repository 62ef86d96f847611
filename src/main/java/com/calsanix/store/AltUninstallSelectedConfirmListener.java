/*
 * When clicked, forwards the list captured at construction to uninstallSelectedAppsList, whichever
 * button index the dialog reports.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class AltUninstallSelectedConfirmListener implements DialogInterface.OnClickListener {
    final AltUninstallSelectedClickListener parent;
    final java.util.List selected;

    AltUninstallSelectedConfirmListener(AltUninstallSelectedClickListener parent, java.util.List selected) {
        this.parent = parent;
        this.selected = selected;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.activity.uninstallSelectedAppsList(selected);
    }
}
