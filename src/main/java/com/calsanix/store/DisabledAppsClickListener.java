/*
 * The apps screen's disabled-apps button: lists the disabled packages, and a tap opens that app's
 * details settings through DisabledAppPickListener. With none it only shows a toast.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

class DisabledAppsClickListener implements View.OnClickListener {
    final MainActivity activity;

    DisabledAppsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<String> disabledPkgs = new ArrayList<>();
        for (ApplicationInfo info : activity.getPackageManager().getInstalledApplications(0)) {
            if (!info.enabled) disabledPkgs.add(info.packageName);
        }
        if (disabledPkgs.isEmpty()) {
            Toast.makeText(activity, "Không có ứng dụng nào đang bị vô hiệu hóa.", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Ứng dụng bị vô hiệu hóa (" + disabledPkgs.size() + ")")
                .setItems(disabledPkgs.toArray(new String[0]), new DisabledAppPickListener(this, disabledPkgs))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
