/*
 * Opens the system app-details settings screen for the package the user taps in a list dialog. The
 * clicked index picks an entry of disabledPkgs, which is a package name.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DisabledAppPickListener implements DialogInterface.OnClickListener {
    final DisabledAppsClickListener parent;
    final java.util.List<String> disabledPkgs;

    DisabledAppPickListener(DisabledAppsClickListener parent, java.util.List<String> disabledPkgs) {
        this.parent = parent;
        this.disabledPkgs = disabledPkgs;
    }

    public void onClick(DialogInterface dialog, int selectedIndex) {
        try {
            // Any failure is swallowed with no feedback, such as an index outside the list or no
            // activity to handle the intent.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + disabledPkgs.get(selectedIndex)));
            parent.activity.startActivity(intent);
        } catch (Exception e) {
            // Ignored
        }
    }
}
