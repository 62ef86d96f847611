/*
 * The apps screen's uninstall-selected button: confirms the selected apps, then
 * UninstallSelectedConfirmListener hands them to uninstallSelectedAppsList. With nothing selected it only shows
 * a toast.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.util.List;

/**
 * Holds only the activity; the confirm listener built below reaches uninstallSelectedAppsList
 * through this object's activity field.
 */
class UninstallSelectedClickListener implements View.OnClickListener {
    final MainActivity activity;

    UninstallSelectedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // One list reference is read per click and used for the title count, the message text and
        // the confirm handler, so the dialog and the uninstall work from the same selection.
        List<AppInfo> selected = activity.mAppListAdapter.getSelectedApps();
        if (selected.isEmpty()) {
            Toast.makeText(activity, "Hãy chọn ít nhất một ứng dụng để gỡ.", Toast.LENGTH_SHORT).show();
            return;
        }
        // With three apps selected the title reads "Gỡ 3 ứng dụng?"; the negative button has a
        // null listener, so Hủy only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Gỡ " + selected.size() + " ứng dụng?")
                .setMessage(MainActivity.appNames(selected))
                .setPositiveButton("Gỡ", confirmHandler(selected))
                .setNegativeButton("Hủy", null)
                .show();
    }

    /**
     * The confirm listener gets this object as its parent and reaches the activity through it.
     */
    DialogInterface.OnClickListener confirmHandler(List<AppInfo> selected) {
        return new UninstallSelectedConfirmListener(this, selected);
    }
}
