/*
 * Settings dialog button that asks before putting every setting back to its default;
 * ResetSettingsConfirmListener does the reset.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * Shows a confirm dialog whose positive button runs the handler from confirmHandler and whose
 * cancel button only dismisses. The profile fields, shared group array and label refresh are kept
 * here for that handler to reach through its parent.
 */
class ResetSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText editUserName;
    final EditText editUserBio;
    final EditText editBotCustomName;
    /**
     * This array is shared, so the handler can write slot 0 and the enclosing dialog then sees the
     * new group.
     */
    final String[] activeDomainGroup;
    final Runnable refreshDlgLabels;

    ResetSettingsClickListener(MainActivity activity, EditText editUserName, EditText editUserBio, EditText editBotCustomName,
            String[] activeDomainGroup, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.editUserName = editUserName;
        this.editUserBio = editUserBio;
        this.editBotCustomName = editBotCustomName;
        this.activeDomainGroup = activeDomainGroup;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setTitle("Khôi phục cài đặt gốc?")
                .setMessage("Mọi cài đặt AI và hồ sơ của bạn sẽ trở về mặc định.")
                .setPositiveButton("Khôi phục", confirmHandler())
                .setNegativeButton("Hủy", null)
                .show();
    }

    /**
     * Subclasses override this to swap in another confirm handler, and onClick calls it anew on
     * each click.
     */
    DialogInterface.OnClickListener confirmHandler() {
        return new ResetSettingsConfirmListener(this);
    }
}
