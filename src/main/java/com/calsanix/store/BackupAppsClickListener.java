/*
 * The apps screen's backup button: confirms the selected apps, then BackupAppsConfirmListener copies
 * their APKs. With nothing selected it only shows a toast.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.util.List;

class BackupAppsClickListener implements View.OnClickListener {
    final MainActivity activity;

    BackupAppsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<AppInfo> selected = activity.mAppListAdapter.getSelectedApps();
        if (selected.isEmpty()) {
            Toast.makeText(activity, "Hãy chọn ít nhất một ứng dụng để sao lưu.", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Sao lưu APK")
                .setMessage(MainActivity.appNames(selected))
                .setPositiveButton("Sao lưu", new BackupAppsConfirmListener(this, selected))
                .setNegativeButton("Hủy", null)
                .show();
    }
}
