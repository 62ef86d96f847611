/*
 * The virus screen's remove button: confirms the list of detected apps, then RemoveThreatsConfirmListener
 * asks the system to uninstall each one. With nothing detected it only shows a toast.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class RemoveThreatsClickListener implements View.OnClickListener {
    final MainActivity activity;

    RemoveThreatsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mDetectedThreats.isEmpty()) {
            Toast.makeText(activity, "Không có ứng dụng nghi vấn nào để gỡ.", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder names = new StringBuilder();
        for (ThreatInfo t : activity.mDetectedThreats) {
            names.append("• ").append(t.appName).append(" (").append(t.packageName).append(")\n");
        }
        new AlertDialog.Builder(activity)
                .setTitle("Gỡ " + activity.mDetectedThreats.size() + " ứng dụng nghi vấn?")
                .setMessage(names.toString())
                .setPositiveButton("Gỡ tất cả", new RemoveThreatsConfirmListener(this))
                .setNegativeButton("Hủy", null)
                .show();
    }
}
