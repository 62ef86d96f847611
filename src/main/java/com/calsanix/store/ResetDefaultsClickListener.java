/*
 * The reset button as ResetSettingsClickListener, confirming into ResetDefaultsConfirmListener.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Works like ResetSettingsClickListener in every step but one. The parent's onClick calls the
 * overridden confirmHandler, so confirming runs ResetDefaultsConfirmListener with this listener's
 * fields.
 */
class ResetDefaultsClickListener extends ResetSettingsClickListener {
    ResetDefaultsClickListener(MainActivity activity, EditText editUserName, EditText editUserBio, EditText editBotCustomName,
            String[] activeDomainGroup, Runnable refreshDlgLabels) {
        super(activity, editUserName, editUserBio, editBotCustomName, activeDomainGroup, refreshDlgLabels);
    }

    @Override
    DialogInterface.OnClickListener confirmHandler() {
        return new ResetDefaultsConfirmListener(this);
    }
}
