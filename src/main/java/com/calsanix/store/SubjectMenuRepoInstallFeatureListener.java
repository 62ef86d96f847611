/*
 * Neutral-button handler of the repo detail dialog. It sends an "add_feature" action for the
 * chosen repo to AiTutorHelper in the background, with its short name, description and URL, and a
 * callback that toasts when done.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class SubjectMenuRepoInstallFeatureListener implements DialogInterface.OnClickListener {
    final SubjectMenuRepoItemListener parent;
    final String repoDesc;
    final String repoUrl;
    final String shortName;

    SubjectMenuRepoInstallFeatureListener(SubjectMenuRepoItemListener parent, String shortName, String repoDesc, String repoUrl) {
        this.parent = parent;
        this.shortName = shortName;
        this.repoDesc = repoDesc;
        this.repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The activity is reached through the chain of enclosing handlers and serves as the
        // helper's context.
        AiTutorHelper.postAutonomousActionAsync(
                this.parent.parent.parent.parent.activity,
                "add_feature",
                this.shortName,
                this.repoDesc,
                this.repoUrl,
                new SubjectMenuRepoInstallFeatureToastRunnable(this));
    }
}
