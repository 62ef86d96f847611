/*
 * Runs when the user confirms deleting one backup. It deletes the APK and metadata files, removes
 * the matching entry from allBackups and the same index from allMetaFiles, then runs refreshList
 * and shows a toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

import org.json.JSONObject;

class DeleteBackupConfirmListener implements DialogInterface.OnClickListener {
    final BackupItemClickListener parent;
    final File apkFile;
    final File metaFile;
    final JSONObject obj;

    DeleteBackupConfirmListener(BackupItemClickListener owner, File apk, File meta, JSONObject backup) {
        this.parent = owner;
        this.apkFile = apk;
        this.metaFile = meta;
        this.obj = backup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.apkFile.delete();
        this.metaFile.delete();
        // The two lists are kept in step by index, so the position found in allBackups is reused
        // for allMetaFiles; if the object is not found (-1), neither list changes.
        int idx = this.parent.allBackups.indexOf(this.obj);
        if (idx >= 0) {
            this.parent.allBackups.remove(idx);
            this.parent.allMetaFiles.remove(idx);
        }
        this.parent.refreshList.run();
        Toast.makeText(this.parent.activity, "Đã xóa bản sao lưu!", Toast.LENGTH_SHORT).show();
    }
}
