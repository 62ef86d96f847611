/*
 * Neutral-button handler of the repo detail dialog. It sends an "add_feature" action to
 * AiTutorHelper in the background with the repo's short name, description and URL, plus a callback
 * that toasts on completion.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class RepoSearchBoxInstallFeatureListener implements DialogInterface.OnClickListener {
    final RepoSearchBoxItemListener parent;
    final String repoDesc;
    final String repoUrl;
    final String shortName;

    RepoSearchBoxInstallFeatureListener(RepoSearchBoxItemListener parent, String shortName, String repoDesc, String repoUrl) {
        this.parent = parent;
        this.shortName = shortName;
        this.repoDesc = repoDesc;
        this.repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The three strings were fixed when the detail dialog was built, so they always describe
        // the repo tapped then.
        AiTutorHelper.postAutonomousActionAsync(
                this.parent.parent.parent.parent.activity,
                "add_feature",
                this.shortName,
                this.repoDesc,
                this.repoUrl,
                new RepoSearchBoxInstallFeatureToastRunnable(this));
    }
}
