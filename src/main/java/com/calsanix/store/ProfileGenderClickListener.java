/*
 * The gender picker button as GenderSettingClickListener, the pick going to GenderSelectClickListener.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class ProfileGenderClickListener extends GenderSettingClickListener {
    ProfileGenderClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        super(activity, refreshDlgLabels);
    }

    @Override
    DialogInterface.OnClickListener choiceHandler() {
        return new GenderSelectClickListener(this);
    }
}
