/*
 * Button handler in the repo detail dialog that requests the "add_feature" action for this repo
 * through postAutonomousActionAsync, passing a toast runnable as the callback.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class GithubRepoInstallFeatureClickListener implements DialogInterface.OnClickListener {

    final GithubRepoItemClickListener parent;

    final String shortName;

    final String description;

    final String url;

    GithubRepoInstallFeatureClickListener(GithubRepoItemClickListener parent, String displayName, String description, String url) {
        this.parent = parent;
        this.shortName = displayName;
        this.description = description;
        this.url = url;
    }
    @Override public void onClick(DialogInterface d, int w) {
        // The activity is reached through the chain of parents back to the settings listener, so
        // every link must be set before this runs.
        com.calsanix.store.AiTutorHelper.postAutonomousActionAsync(
            parent.parent.parent.owner.activity, "add_feature",
            shortName, description, url,
            new GithubRepoInstallFeatureToastRunnable(this));
    }
}
