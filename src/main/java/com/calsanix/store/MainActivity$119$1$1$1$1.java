/*
 * Neutral-button handler of the repo detail dialog. It sends an "add_feature" action for the
 * chosen repo to AiTutorHelper in the background, with its short name, description and URL, and a
 * callback that toasts when done.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$119$1$1$1$1 implements DialogInterface.OnClickListener {
    final MainActivity$119$1$1$1 this$4;
    final String val$repoDesc;
    final String val$repoUrl;
    final String val$shortName;

    MainActivity$119$1$1$1$1(MainActivity$119$1$1$1 this$4, String shortName, String repoDesc, String repoUrl) {
        this.this$4 = this$4;
        this.val$shortName = shortName;
        this.val$repoDesc = repoDesc;
        this.val$repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The activity is reached through the chain of enclosing handlers and serves as the
        // helper's context.
        AiTutorHelper.postAutonomousActionAsync(
                this.this$4.this$3.this$2.this$1.this$0,
                "add_feature",
                this.val$shortName,
                this.val$repoDesc,
                this.val$repoUrl,
                new MainActivity$119$1$1$1$1$1(this));
    }
}
