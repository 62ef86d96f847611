/*
 * Reacts to a tap in the repo result list. It pulls that repo's JSON entry, works out a short
 * name, and opens a detail dialog. The add-model and install-feature buttons both receive the
 * name, description and URL.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

class SubjectMenuRepoItemListener implements DialogInterface.OnClickListener {
    final SubjectMenuRepoSearchCallback parent;
    final JSONArray items;

    SubjectMenuRepoItemListener(SubjectMenuRepoSearchCallback parent, JSONArray items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // i matches items' order, since the pick-list labels were built from this array index by
        // index.
        JSONObject item = this.items.optJSONObject(i);
        String full = item.optString("full_name");
        // Only the first slash splits, so "owner/repo" yields "repo" and "x/y/z" yields "y/z"; a
        // slash-free name stays as is.
        String shortName = full.contains("/") ? full.substring(full.indexOf('/') + 1) : full;
        String repoDesc = item.optString("description");
        String repoUrl = item.optString("html_url");

        // The dialog title is the full name. The Close button has a null listener and just
        // dismisses.
        new AlertDialog.Builder(this.parent.parent.parent.activity)
                .setTitle(full)
                .setMessage(repoDesc + "\n\n" + repoUrl)
                .setPositiveButton(
                        "+ Thêm Mô hình AI",
                        new SubjectMenuRepoAddModelListener(this, shortName, repoDesc, repoUrl))
                .setNeutralButton(
                        "+ Cài Chức năng",
                        new SubjectMenuRepoInstallFeatureListener(this, shortName, repoDesc, repoUrl))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
