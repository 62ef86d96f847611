/*
 * Neutral-button handler of the repo detail dialog. It sends an "add_feature" action to
 * AiTutorHelper in the background with the repo's short name, description and URL, plus a callback
 * that toasts on completion.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$127$1$1$1$1 implements DialogInterface.OnClickListener {
    final MainActivity$127$1$1$1 this$4;
    final String val$repoDesc;
    final String val$repoUrl;
    final String val$shortName;

    MainActivity$127$1$1$1$1(MainActivity$127$1$1$1 this$4, String shortName, String repoDesc, String repoUrl) {
        this.this$4 = this$4;
        this.val$shortName = shortName;
        this.val$repoDesc = repoDesc;
        this.val$repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The three strings were fixed when the detail dialog was built, so they always describe
        // the repo tapped then.
        AiTutorHelper.postAutonomousActionAsync(
                this.this$4.this$3.this$2.this$1.this$0,
                "add_feature",
                this.val$shortName,
                this.val$repoDesc,
                this.val$repoUrl,
                new MainActivity$127$1$1$1$1$1(this));
    }
}
