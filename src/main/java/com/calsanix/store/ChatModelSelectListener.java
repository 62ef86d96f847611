/*
 * Closes the model dialog, saves the key of the AI_MODELS entry at the tapped index, and runs
 * refreshDlgLabels so the labels show the new model.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class ChatModelSelectListener implements DialogInterface.OnClickListener {
    final ChatModelClickListener parent;

    ChatModelSelectListener(ChatModelClickListener chatModelClickListener) {
        this.parent = chatModelClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        AiTutorHelper.setSavedAiModel(this.parent.activity, AiTutorHelper.AI_MODELS[i].key);
        this.parent.refreshDlgLabels.run();
    }
}
