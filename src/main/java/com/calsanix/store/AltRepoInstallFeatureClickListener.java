/*
 * Button handler that requests the "add_feature" action for a repo through
 * postAutonomousActionAsync, reaching the activity through its owner chain, and passes a toast
 * runnable as the callback.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class AltRepoInstallFeatureClickListener implements DialogInterface.OnClickListener {

    final AltGithubRepoItemClickListener owner;

    final String shortName;

    final String description;

    final String url;

    AltRepoInstallFeatureClickListener(AltGithubRepoItemClickListener owner, String displayName, String description, String url) {
        this.owner = owner;
        this.shortName = displayName;
        this.description = description;
        this.url = url;
    }
    @Override public void onClick(DialogInterface d, int w) {
        // The activity comes from owner.parent.parent.owner, so each link in that chain must be
        // set before a tap.
        AiTutorHelper.postAutonomousActionAsync(owner.parent.parent.owner.activity, "add_feature",
            shortName, description, url,
            new AltRepoInstallFeatureToastRunnable(this));
    }
}
