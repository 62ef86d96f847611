/*
 * A tap in the backups list: offers to install the tapped backup through ApkFileProvider
 * (InstallBackupConfirmListener) or to delete it (DeleteBackupConfirmListener). allBackups and allMetaFiles are kept
 * in step by index; refreshList shows the list again.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

class BackupItemClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final List<JSONObject> allBackups;
    final List<File> allMetaFiles;
    final Runnable refreshList;

    BackupItemClickListener(MainActivity activity, List<JSONObject> allBackups, List<File> allMetaFiles, Runnable refreshList) {
        this.activity = activity;
        this.allBackups = allBackups;
        this.allMetaFiles = allMetaFiles;
        this.refreshList = refreshList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject backup = allBackups.get(which);
        File meta = allMetaFiles.get(which);
        File apk = new File(meta.getParentFile(), backup.optString("apkFile"));
        new AlertDialog.Builder(activity)
                .setTitle(backup.optString("name"))
                .setMessage(backup.optString("packageName") + "\nPhiên bản: " + backup.optString("versionName")
                        + "\nNgày sao lưu: " + backup.optString("date"))
                .setPositiveButton("Cài đặt", new InstallBackupConfirmListener(this, apk))
                .setNeutralButton("Xóa", new DeleteBackupConfirmListener(this, apk, meta, backup))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
