/*
 * Handles a tap on one repo in the search-result list. It reads that repo's JSON entry, derives a
 * short name, and opens a detail dialog. The dialog's add-model and install-feature buttons both
 * receive the same name, description and URL.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

class AgePickRepoItemListener implements DialogInterface.OnClickListener {
    final AgePickRepoSearchCallback parent;
    final JSONArray items;

    AgePickRepoItemListener(AgePickRepoSearchCallback parent, JSONArray items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Index i lines up with items because the list labels were built from this same JSONArray
        // in the same order.
        JSONObject item = this.items.optJSONObject(i);
        String full = item.optString("full_name");
        // Keeps the text after the first slash, so "owner/repo" gives "repo" and "a/b/c" gives
        // "b/c"; a name without a slash is used whole.
        String shortName = full.contains("/") ? full.substring(full.indexOf('/') + 1) : full;
        String repoDesc = item.optString("description");
        String repoUrl = item.optString("html_url");

        // The message is the description, a blank line, then the URL. The Close button has no
        // listener, so it only dismisses.
        new AlertDialog.Builder(this.parent.parent.parent.activity)
                .setTitle(full)
                .setMessage(repoDesc + "\n\n" + repoUrl)
                .setPositiveButton(
                        "+ Thêm Mô hình AI",
                        new AgePickRepoAddModelListener(this, shortName, repoDesc, repoUrl))
                .setNeutralButton(
                        "+ Cài Chức năng",
                        new AgePickRepoInstallFeatureListener(this, shortName, repoDesc, repoUrl))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
