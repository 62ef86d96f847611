/*
 * Handles a tap in the age list: it dismisses the dialog, saves AGE_KEYS[which] through
 * setUserAge, then runs the owner's refreshDlgLabels so the shown labels match.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class AgeChoiceClickListener implements DialogInterface.OnClickListener {

    final AgeSettingClickListener owner;

    AgeChoiceClickListener(AgeSettingClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // The tapped position indexes AGE_KEYS directly, so the dialog's items must be listed in
        // that array's order.
        com.calsanix.store.AiTutorHelper.setUserAge(owner.activity,
                com.calsanix.store.AiTutorHelper.AGE_KEYS[which]);
        owner.refreshDlgLabels.run();
    }
}
