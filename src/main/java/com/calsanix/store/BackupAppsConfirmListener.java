/*
 * Confirm handler that passes the list captured when the dialog was built to backupApps on the
 * activity.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class BackupAppsConfirmListener implements DialogInterface.OnClickListener {
    final BackupAppsClickListener parent;
    final List selected;

    BackupAppsConfirmListener(BackupAppsClickListener owner, List list) {
        this.parent = owner;
        this.selected = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.backupApps(this.parent.activity, this.selected);
    }
}
