/*
 * Handles the confirm button of an install dialog. It turns the captured APK file into a URI,
 * wraps it in a view intent with the package-archive MIME type and starts it from the activity.
 * Any exception becomes a long toast that ends with the exception message.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class InstallBackupConfirmListener implements DialogInterface.OnClickListener {
    final BackupItemClickListener parent;
    final java.io.File apkFile;

    InstallBackupConfirmListener(BackupItemClickListener parent, java.io.File apkFile) {
        this.parent = parent;
        this.apkFile = apkFile;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            Uri uri = ApkFileProvider.getUriForFile(apkFile);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");

            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the app receiving the intent read the URI; without the grant it cannot open the
            // file behind it.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            parent.activity.startActivity(installIntent);
        } catch (Exception e) {
            Toast.makeText(parent.activity, "Không thể mở trình cài APK: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
