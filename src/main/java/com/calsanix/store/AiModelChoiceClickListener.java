/*
 * Handles a tap in the model list: it dismisses the dialog, saves the key of AI_MODELS[which] as
 * the chosen model, then refreshes the owner's labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class AiModelChoiceClickListener implements DialogInterface.OnClickListener {

    final AiModelSettingClickListener owner;

    AiModelChoiceClickListener(AiModelSettingClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // Item order in the dialog must match AI_MODELS, because the position is used as its
        // index.
        com.calsanix.store.AiTutorHelper.setSavedAiModel(
                owner.activity, com.calsanix.store.AiTutorHelper.AI_MODELS[which].key);
        owner.refreshDlgLabels.run();
    }
}
