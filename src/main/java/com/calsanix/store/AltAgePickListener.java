/*
 * Age picker handler: closes the list, stores AGE_KEYS[which] as the user's age, then reruns the
 * label refresh so the new age appears.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class AltAgePickListener implements DialogInterface.OnClickListener {
    final AgePickerClickListener parent;

    AltAgePickListener(AgePickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setUserAge(this.parent.activity, AiTutorHelper.AGE_KEYS[which]);
        this.parent.refreshDlgLabels.run();
    }
}
