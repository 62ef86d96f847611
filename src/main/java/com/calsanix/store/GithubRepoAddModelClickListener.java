/*
 * Button handler in the repo detail dialog that requests the "add_model" action for this repo
 * through postAutonomousActionAsync and passes a runnable for when it finishes.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class GithubRepoAddModelClickListener implements DialogInterface.OnClickListener {

    final GithubRepoItemClickListener parent;

    final String shortName;

    final String description;

    final String url;

    GithubRepoAddModelClickListener(GithubRepoItemClickListener parent, String displayName, String description, String url) {
        this.parent = parent;
        this.shortName = displayName;
        this.description = description;
        this.url = url;
    }
    @Override public void onClick(DialogInterface d, int w) {
        // The activity comes from the settings listener at the top of the parent chain, three
        // levels up from the detail listener.
        com.calsanix.store.AiTutorHelper.postAutonomousActionAsync(
            parent.parent.parent.owner.activity, "add_model",
            shortName, description, url,
            new GithubRepoAddModelToastRunnable(this));
    }
}
