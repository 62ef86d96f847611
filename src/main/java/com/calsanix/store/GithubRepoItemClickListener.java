/*
 * Handles a tap on a repo in the picker: it reads the selected object at the same index and opens
 * a detail dialog. That dialog offers two actions, add as a model or install as a feature, and
 * each button gets its own listener carrying the repo's short name, description and URL.
 */
package com.calsanix.store;

import android.content.DialogInterface;

    class GithubRepoItemClickListener implements DialogInterface.OnClickListener {

    final GithubRepoSearchCallback parent;

    final org.json.JSONArray items;

    GithubRepoItemClickListener(GithubRepoSearchCallback parent, org.json.JSONArray items) {
        this.parent = parent;
        this.items = items;
    }
    @Override public void onClick(DialogInterface d, int which) {
        org.json.JSONObject selected = items.optJSONObject(which);
        String fullName = selected.optString("full_name");
        // The short name is the text after the first slash, so a full name of "owner/tool" gives
        // "tool"; a name without a slash is kept whole.
        String repoName = fullName.contains("/") ? fullName.substring(fullName.indexOf('/') + 1) : fullName;
        String desc = selected.optString("description");
        String repoUrl = selected.optString("html_url");
        // The message shows the description, a blank line, then the repo URL.
        new android.app.AlertDialog.Builder(parent.parent.owner.activity)
            .setTitle(fullName)
            .setMessage(desc + "\n\n" + repoUrl)
            .setPositiveButton("+ Thêm Mô hình AI", new GithubRepoAddModelClickListener(this, repoName, desc, repoUrl))
            .setNeutralButton("+ Cài Chức năng", new GithubRepoInstallFeatureClickListener(this, repoName, desc, repoUrl))
            .setNegativeButton("Đóng", null)
            .show();
    }
}
