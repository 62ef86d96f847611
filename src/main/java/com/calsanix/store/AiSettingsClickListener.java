/*
 * Dialog button handler that reopens the AI settings dialog on any button; its refreshDlgLabels is
 * read by child listeners.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class AiSettingsClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    Runnable refreshDlgLabels;

    AiSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override public void onClick(DialogInterface d, int which) {
        activity.showAiSettingsDialog();
    }
}
