/*
 * A tap on a repo in GithubRepoSearchCallback's list: opens the repo's details with an
 * install-feature button (AltRepoInstallFeatureClickListener).
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles a tap on a row of the repo search results, where the tapped row's position is used as an
 * index into the same JSON results array.
 */
class AltGithubRepoItemClickListener implements DialogInterface.OnClickListener {
    final GithubRepoSearchCallback parent;
    final JSONArray items;

    AltGithubRepoItemClickListener(GithubRepoSearchCallback parent, JSONArray items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // The dialog's position is used directly as the array index, so list rows and array
        // entries must be in the same order.
        JSONObject repo = items.optJSONObject(which);
        // optString gives an empty string for a missing key, so the title, message or link can be
        // blank.
        String fullName = repo.optString("full_name");
        String desc = repo.optString("description");
        String url = repo.optString("html_url");
        // The install button gets the repo's short name derived from full_name, plus the
        // description and URL shown above it.
        new AlertDialog.Builder(parent.parent.owner.activity)
                .setTitle(fullName)
                .setMessage(desc + "\n\n" + url)
                .setNeutralButton("+ Cài Chức năng", new AltRepoInstallFeatureClickListener(this,
                        AiTutorHelper.repoShortName(fullName), desc, url))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
