/*
 * Handles a tap in the profile model list: it dismisses the dialog, saves AI_MODELS[which].key as
 * the model, then refreshes the owner's labels.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class AiModelSelectClickListener implements DialogInterface.OnClickListener {

    final ProfileAiModelClickListener owner;

    AiModelSelectClickListener(ProfileAiModelClickListener owner) {
        this.owner = owner;
    }
    @Override public void onClick(DialogInterface d, int which) {
        d.dismiss();
        // The dialog's item order must match AI_MODELS, since the position is used as its index.
        com.calsanix.store.AiTutorHelper.setSavedAiModel(owner.activity, com.calsanix.store.AiTutorHelper.AI_MODELS[which].key);
        owner.refreshDlgLabels.run();
    }
}
