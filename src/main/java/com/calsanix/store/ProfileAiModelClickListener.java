/*
 * The chat model picker button as AiModelSettingClickListener, the pick going to AiModelSelectClickListener.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class ProfileAiModelClickListener extends AiModelSettingClickListener {
    ProfileAiModelClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        super(activity, refreshDlgLabels);
    }

    @Override
    DialogInterface.OnClickListener choiceHandler() {
        return new AiModelSelectClickListener(this);
    }
}
