/*
 * Handles a tap in the language list: it dismisses the dialog, saves the profile inputs, applies
 * LANGUAGES[which].key as the tutor language, then refreshes the labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class LanguageChoiceClickListener implements DialogInterface.OnClickListener {

    final LanguageSettingClickListener owner;

    LanguageChoiceClickListener(LanguageSettingClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // Inputs are persisted before the language change, so typed profile values are saved
        // first.
        owner.persistProfileInputs.run();
        owner.activity.setTutorLanguage(com.calsanix.store.AiTutorHelper.LANGUAGES[which].key);
        owner.refreshDlgLabels.run();
    }
}
