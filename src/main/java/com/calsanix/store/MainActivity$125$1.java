/*
 * AI model picker handler: it dismisses the list and saves the key of AI_MODELS[which] as the
 * chosen model, then refreshes labels. The list order must match AI_MODELS.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$125$1 implements DialogInterface.OnClickListener {
    final MainActivity$125 this$1;

    MainActivity$125$1(MainActivity$125 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setSavedAiModel(this.this$1.this$0, AiTutorHelper.AI_MODELS[which].key);
        this.this$1.val$refreshDlgLabels.run();
    }
}
