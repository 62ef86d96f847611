/*
 * Handles a tap in the gender list: it dismisses the dialog, saves GENDER_KEYS[which] through
 * setUserGender, then runs the owner's refreshDlgLabels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class GenderChoiceClickListener implements DialogInterface.OnClickListener {

    final GenderSettingClickListener owner;

    GenderChoiceClickListener(GenderSettingClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // The tapped position is used directly as the array index, so the dialog's items must
        // follow GENDER_KEYS order.
        com.calsanix.store.AiTutorHelper.setUserGender(owner.activity,
                com.calsanix.store.AiTutorHelper.GENDER_KEYS[which]);
        owner.refreshDlgLabels.run();
    }
}
