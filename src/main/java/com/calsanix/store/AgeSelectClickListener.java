/*
 * Handles a tap in the profile age list: it dismisses the dialog, saves AGE_KEYS[which] with
 * setUserAge, then refreshes the owner's dialog labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class AgeSelectClickListener implements DialogInterface.OnClickListener {

    final ProfileAgeClickListener owner;

    AgeSelectClickListener(ProfileAgeClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // The tapped position must line up with AGE_KEYS, so the list's items need the same order.
        com.calsanix.store.AiTutorHelper.setUserAge(owner.activity,
                com.calsanix.store.AiTutorHelper.AGE_KEYS[which]);
        owner.refreshDlgLabels.run();
    }
}
