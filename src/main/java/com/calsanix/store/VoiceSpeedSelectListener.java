/*
 * Handles a speed pick: closes the dialog, passes the SPEED_VALUES entry at the tapped index
 * through setSpeed, saves the value read back through getSpeed, then refreshes the labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class VoiceSpeedSelectListener implements DialogInterface.OnClickListener {
    final VoiceSpeedClickListener parent;

    VoiceSpeedSelectListener(VoiceSpeedClickListener voiceSpeedClickListener) {
        this.parent = voiceSpeedClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The menu order must match SPEED_VALUES, since i indexes it directly.
        MainActivity.setSpeed(this.parent.activity, AiTutorHelper.SPEED_VALUES[i]);
        AiTutorHelper.setSavedSpeed(this.parent.activity, MainActivity.getSpeed(this.parent.activity));
        this.parent.refreshDlgLabels.run();
    }
}
