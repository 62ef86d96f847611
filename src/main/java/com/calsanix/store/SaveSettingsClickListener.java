/*
 * Handles the save button of the settings dialog. It runs persistProfileInputs before dismissing
 * the dialog, so the inputs are written while the dialog's fields still exist, and then confirms
 * with a short toast.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class SaveSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable persistProfileInputs;
    final AlertDialog dlg;

    SaveSettingsClickListener(MainActivity activity, Runnable runnable, AlertDialog alertDialog) {
        this.activity = activity;
        this.persistProfileInputs = runnable;
        this.dlg = alertDialog;
    }

    @Override
    public void onClick(View v) {
        this.persistProfileInputs.run();
        this.dlg.dismiss();
        Toast.makeText(this.activity, "✔ Đã lưu cài đặt AI thông minh!", Toast.LENGTH_SHORT).show();
    }
}
