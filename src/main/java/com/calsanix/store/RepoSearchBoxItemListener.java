/*
 * Handles a tap on a repo in the search-result list. It reads that repo's JSON entry and derives a
 * short name. It then opens a detail dialog whose add-model and install-feature buttons get the
 * same name, description and URL.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

class RepoSearchBoxItemListener implements DialogInterface.OnClickListener {
    final RepoSearchBoxCallback parent;
    final JSONArray items;

    RepoSearchBoxItemListener(RepoSearchBoxCallback parent, JSONArray items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // i lines up with items because the pick-list labels were made from this array in index
        // order.
        JSONObject item = this.items.optJSONObject(i);
        String full = item.optString("full_name");
        // Splits at the first slash only: "owner/repo" gives "repo" and "p/q/r" gives "q/r"; a
        // name with no slash is kept whole.
        String shortName = full.contains("/") ? full.substring(full.indexOf('/') + 1) : full;
        String repoDesc = item.optString("description");
        String repoUrl = item.optString("html_url");

        // The message is the description, then a blank line and the URL. The Close button only
        // dismisses.
        new AlertDialog.Builder(this.parent.parent.parent.activity)
                .setTitle(full)
                .setMessage(repoDesc + "\n\n" + repoUrl)
                .setPositiveButton(
                        "+ Thêm Mô hình AI",
                        new RepoSearchBoxAddModelListener(this, shortName, repoDesc, repoUrl))
                .setNeutralButton(
                        "+ Cài Chức năng",
                        new RepoSearchBoxInstallFeatureListener(this, shortName, repoDesc, repoUrl))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
