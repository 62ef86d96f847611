/*
 * The uninstall-selected button as UninstallSelectedClickListener, confirming into AltUninstallSelectedConfirmListener.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class AltUninstallSelectedClickListener extends UninstallSelectedClickListener {
    AltUninstallSelectedClickListener(MainActivity activity) {
        super(activity);
    }

    /**
     * The list passed in is bound to the new listener, so confirming uninstalls exactly the apps
     * selected when the dialog opened.
     */
    @Override
    DialogInterface.OnClickListener confirmHandler(List<AppInfo> selected) {
        return new AltUninstallSelectedConfirmListener(this, selected);
    }
}
