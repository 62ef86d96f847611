/*
 * Positive-button handler of the repo detail dialog. It asks AiTutorHelper to run an "add_model"
 * action on the chosen repo in the background, with a Runnable that refreshes labels and confirms
 * with a toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class AgePickRepoAddModelListener implements DialogInterface.OnClickListener {
    final AgePickRepoItemListener parent;
    final String repoDesc;
    final String repoUrl;
    final String shortName;

    AgePickRepoAddModelListener(AgePickRepoItemListener parent, String shortName, String repoDesc, String repoUrl) {
        this.parent = parent;
        this.shortName = shortName;
        this.repoDesc = repoDesc;
        this.repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The short name, description and URL were captured when the detail dialog was built, so
        // they always describe the repo tapped then.
        AiTutorHelper.postAutonomousActionAsync(
                this.parent.parent.parent.parent.activity,
                "add_model",
                this.shortName,
                this.repoDesc,
                this.repoUrl,
                new AgePickRepoAddModelToastRunnable(this));
    }
}
