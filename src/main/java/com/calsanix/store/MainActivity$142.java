/*
 * The reset button as MainActivity$140, confirming into MainActivity$142$1.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.EditText;

class MainActivity$142 extends MainActivity$140 {
    MainActivity$142(MainActivity activity, EditText editUserName, EditText editUserBio, EditText editBotCustomName,
            String[] activeDomainGroup, Runnable refreshDlgLabels) {
        super(activity, editUserName, editUserBio, editBotCustomName, activeDomainGroup, refreshDlgLabels);
    }

    @Override
    DialogInterface.OnClickListener confirmHandler() {
        return new MainActivity$142$1(this);
    }
}
