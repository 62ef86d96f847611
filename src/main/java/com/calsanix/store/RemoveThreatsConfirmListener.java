/*
 * Runs when the user confirms removing detected apps. It starts one system UNINSTALL_PACKAGE
 * request for each entry in mDetectedThreats, with RETURN_RESULT set.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class RemoveThreatsConfirmListener implements DialogInterface.OnClickListener {
    final RemoveThreatsClickListener parent;

    RemoveThreatsConfirmListener(RemoveThreatsClickListener owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (ThreatInfo t : this.parent.activity.mDetectedThreats) {
            // Each start has its own try, so if one package's request throws, the remaining
            // packages are still tried.
            try {
                Intent uninstallIntent = new Intent("android.intent.action.UNINSTALL_PACKAGE");
                // The package: URI names the app that the system should uninstall.
                uninstallIntent.setData(Uri.parse("package:" + t.packageName));
                uninstallIntent.putExtra("android.intent.extra.RETURN_RESULT", true);
                this.parent.activity.startActivity(uninstallIntent);
            } catch (Exception e) {
            }
        }
    }
}
