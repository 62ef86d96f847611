/*
 * Positive-button handler that asks AiTutorHelper to add the chosen repo as an AI model. It passes
 * the short name, description and URL, and a callback that refreshes labels and toasts.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$126$1$1$1$2 implements DialogInterface.OnClickListener {
    final MainActivity$126$1$1$1 this$4;
    final String val$repoDesc;
    final String val$repoUrl;
    final String val$shortName;

    MainActivity$126$1$1$1$2(MainActivity$126$1$1$1 this$4, String shortName, String repoDesc, String repoUrl) {
        this.this$4 = this$4;
        this.val$shortName = shortName;
        this.val$repoDesc = repoDesc;
        this.val$repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Only the action string and the completion callback differ from the neighbouring
        // "add_feature" handler.
        AiTutorHelper.postAutonomousActionAsync(
                this.this$4.this$3.this$2.this$1.this$0,
                "add_model",
                this.val$shortName,
                this.val$repoDesc,
                this.val$repoUrl,
                new MainActivity$126$1$1$1$2$1(this));
    }
}
