/*
 * The language button as LanguageSettingClickListener, the pick going to LanguageSelectListener.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class LanguageClickListener extends LanguageSettingClickListener {
    LanguageClickListener(MainActivity activity, Runnable refreshDlgLabels, Runnable persistProfileInputs) {
        super(activity, refreshDlgLabels, persistProfileInputs);
    }

    @Override
    DialogInterface.OnClickListener choiceHandler() {
        return new LanguageSelectListener(this);
    }
}
