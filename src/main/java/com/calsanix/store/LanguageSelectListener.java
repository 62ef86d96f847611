/*
 * Handles a language pick: closes the dialog, runs persistProfileInputs before applyPersonaChange
 * with the chosen LANGUAGES key, then refreshes the labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class LanguageSelectListener implements DialogInterface.OnClickListener {
    final LanguageClickListener parent;

    LanguageSelectListener(LanguageClickListener languageClickListener) {
        this.parent = languageClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.parent.persistProfileInputs.run();
        this.parent.activity.applyPersonaChange(AiTutorHelper.LANGUAGES[i].key);
        this.parent.refreshDlgLabels.run();
    }
}
