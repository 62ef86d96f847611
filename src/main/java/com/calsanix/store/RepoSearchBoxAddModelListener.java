/*
 * Positive-button handler that sends an "add_model" action for the chosen repo to AiTutorHelper.
 * It passes the short name, description and URL, plus a callback that refreshes labels and toasts.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class RepoSearchBoxAddModelListener implements DialogInterface.OnClickListener {
    final RepoSearchBoxItemListener parent;
    final String repoDesc;
    final String repoUrl;
    final String shortName;

    RepoSearchBoxAddModelListener(RepoSearchBoxItemListener parent, String shortName, String repoDesc, String repoUrl) {
        this.parent = parent;
        this.shortName = shortName;
        this.repoDesc = repoDesc;
        this.repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Only the action string and the completion callback differ from the "add_feature" handler
        // beside it.
        AiTutorHelper.postAutonomousActionAsync(
                this.parent.parent.parent.parent.activity,
                "add_model",
                this.shortName,
                this.repoDesc,
                this.repoUrl,
                new RepoSearchBoxAddModelToastRunnable(this));
    }
}
