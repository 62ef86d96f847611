/*
 * Positive-button handler of the repo detail dialog. It asks AiTutorHelper to run an "add_model"
 * action on the chosen repo in the background, with a Runnable that refreshes labels and confirms
 * with a toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$119$1$1$1$2 implements DialogInterface.OnClickListener {
    final MainActivity$119$1$1$1 this$4;
    final String val$repoDesc;
    final String val$repoUrl;
    final String val$shortName;

    MainActivity$119$1$1$1$2(MainActivity$119$1$1$1 this$4, String shortName, String repoDesc, String repoUrl) {
        this.this$4 = this$4;
        this.val$shortName = shortName;
        this.val$repoDesc = repoDesc;
        this.val$repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The short name, description and URL were captured when the detail dialog was built, so
        // they always describe the repo tapped then.
        AiTutorHelper.postAutonomousActionAsync(
                this.this$4.this$3.this$2.this$1.this$0,
                "add_model",
                this.val$shortName,
                this.val$repoDesc,
                this.val$repoUrl,
                new MainActivity$119$1$1$1$2$1(this));
    }
}
