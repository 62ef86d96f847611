/*
 * Gender picker handler: it dismisses the list, saves GENDER_KEYS[which] as the user's gender,
 * then refreshes labels. The list order must match GENDER_KEYS.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class GenderPickListener implements DialogInterface.OnClickListener {
    final GenderPickerClickListener parent;

    GenderPickListener(GenderPickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setUserGender(this.parent.activity, AiTutorHelper.GENDER_KEYS[which]);
        this.parent.refreshDlgLabels.run();
    }
}
