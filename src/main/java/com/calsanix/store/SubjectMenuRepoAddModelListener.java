/*
 * Positive-button handler that asks AiTutorHelper to add the chosen repo as an AI model. It passes
 * the short name, description and URL, and a callback that refreshes labels and toasts.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class SubjectMenuRepoAddModelListener implements DialogInterface.OnClickListener {
    final SubjectMenuRepoItemListener parent;
    final String repoDesc;
    final String repoUrl;
    final String shortName;

    SubjectMenuRepoAddModelListener(SubjectMenuRepoItemListener parent, String shortName, String repoDesc, String repoUrl) {
        this.parent = parent;
        this.shortName = shortName;
        this.repoDesc = repoDesc;
        this.repoUrl = repoUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Only the action string and the completion callback differ from the neighbouring
        // "add_feature" handler.
        AiTutorHelper.postAutonomousActionAsync(
                this.parent.parent.parent.parent.activity,
                "add_model",
                this.shortName,
                this.repoDesc,
                this.repoUrl,
                new SubjectMenuRepoAddModelToastRunnable(this));
    }
}
