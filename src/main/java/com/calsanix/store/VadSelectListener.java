/*
 * Handles a pick from the VAD silence menu: closes the dialog, saves the VAD_VALUES entry at the
 * tapped index through setSavedVadSilenceMs, and refreshes the labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class VadSelectListener implements DialogInterface.OnClickListener {
    final VadClickListener parent;

    VadSelectListener(VadClickListener vadClickListener) {
        this.parent = vadClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        AiTutorHelper.setSavedVadSilenceMs(this.parent.activity, AiTutorHelper.VAD_VALUES[i]);
        this.parent.refreshDlgLabels.run();
    }
}
