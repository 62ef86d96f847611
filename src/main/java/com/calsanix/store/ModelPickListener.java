/*
 * AI model picker handler: it dismisses the list and saves the key of AI_MODELS[which] as the
 * chosen model, then refreshes labels. The list order must match AI_MODELS.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class ModelPickListener implements DialogInterface.OnClickListener {
    final ModelPickerClickListener parent;

    ModelPickListener(ModelPickerClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setSavedAiModel(this.parent.activity, AiTutorHelper.AI_MODELS[which].key);
        this.parent.refreshDlgLabels.run();
    }
}
