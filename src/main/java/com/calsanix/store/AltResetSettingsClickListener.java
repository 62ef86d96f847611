/*
 * The reset button as ResetSettingsClickListener, confirming into AltResetSettingsConfirmListener.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Only the confirm handler is replaced; the inputs, shared domain-group array and label-refresh
 * runnable all go unchanged to the parent.
 */
class AltResetSettingsClickListener extends ResetSettingsClickListener {
    AltResetSettingsClickListener(MainActivity activity, EditText editUserName, EditText editUserBio, EditText editBotCustomName,
            String[] activeDomainGroup, Runnable refreshDlgLabels) {
        super(activity, editUserName, editUserBio, editBotCustomName, activeDomainGroup, refreshDlgLabels);
    }

    /**
     * Each call builds a fresh listener that reads those fields back through this instance.
     */
    @Override
    DialogInterface.OnClickListener confirmHandler() {
        return new AltResetSettingsConfirmListener(this);
    }
}
