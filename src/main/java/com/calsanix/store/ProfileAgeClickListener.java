/*
 * The age picker button as AgeSettingClickListener, the pick going to AgeSelectClickListener.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class ProfileAgeClickListener extends AgeSettingClickListener {
    ProfileAgeClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        super(activity, refreshDlgLabels);
    }

    @Override
    DialogInterface.OnClickListener choiceHandler() {
        return new AgeSelectClickListener(this);
    }
}
