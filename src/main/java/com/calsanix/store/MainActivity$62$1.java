/*
 * When clicked, forwards the list captured at construction to uninstallSelectedAppsList, whichever
 * button index the dialog reports.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$62$1 implements DialogInterface.OnClickListener {
    final MainActivity$62 parent;
    final java.util.List selected;

    MainActivity$62$1(MainActivity$62 parent, java.util.List selected) {
        this.parent = parent;
        this.selected = selected;
    }

    public void onClick(DialogInterface dialog, int which) {
        parent.activity.uninstallSelectedAppsList(selected);
    }
}
