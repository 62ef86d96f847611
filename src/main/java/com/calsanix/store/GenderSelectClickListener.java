/*
 * Handles a tap in the profile gender list: it dismisses the dialog, saves GENDER_KEYS[which] with
 * setUserGender, then refreshes the owner's labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class GenderSelectClickListener implements DialogInterface.OnClickListener {

    final ProfileGenderClickListener owner;

    GenderSelectClickListener(ProfileGenderClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // The tapped position indexes GENDER_KEYS directly, so the dialog's item order must match
        // that array.
        com.calsanix.store.AiTutorHelper.setUserGender(owner.activity,
                com.calsanix.store.AiTutorHelper.GENDER_KEYS[which]);
        owner.refreshDlgLabels.run();
    }
}
