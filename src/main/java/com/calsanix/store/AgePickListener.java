/*
 * Another age picker handler: it dismisses the list, saves the key at AGE_KEYS[which] and
 * refreshes labels. The list order must therefore match AGE_KEYS.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class AgePickListener implements DialogInterface.OnClickListener {
    final AgePickerClickListener parent;

    AgePickListener(AgePickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setUserAge(this.parent.activity, AiTutorHelper.AGE_KEYS[which]);
        this.parent.refreshDlgLabels.run();
    }
}
