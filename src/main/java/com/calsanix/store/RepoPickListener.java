/*
 * A tap on a repo in RepoSearchCallback's list: opens the repo's details, whose buttons add it
 * as the chat model or install it as a feature through postAutonomousActionAsync.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens a detail dialog for the repo tapped in a search-result list. The tapped index picks the
 * entry from results, and its full name, description and URL fill the title, message and the two
 * action buttons. The add-model button posts "add_model", then reruns the owner's label refresh
 * before toasting; the install button posts "add_feature" and only toasts.
 */
class RepoPickListener implements DialogInterface.OnClickListener {
    final RepoSearchCallback parent;
    final JSONArray results;

    RepoPickListener(RepoSearchCallback parent, JSONArray results) {
        this.parent = parent;
        this.results = results;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        ReplyStyleClickListener owner = parent.parent.parent;
        // which indexes results directly, so the list's labels must have been built from this same
        // array in the same order.
        JSONObject repo = results.optJSONObject(which);
        String fullName = repo.optString("full_name");
        String shortName = AiTutorHelper.repoShortName(fullName);
        String desc = repo.optString("description");
        String url = repo.optString("html_url");
        new AlertDialog.Builder(owner.activity)
                .setTitle(fullName)
                .setMessage(desc + "\n\n" + url)
                .setPositiveButton("+ Thêm Mô hình AI", (b, w) -> AiTutorHelper.postAutonomousActionAsync(owner.activity,
                        "add_model", shortName, desc, url, () -> {
                            // The labels are refreshed before the toast, so the newly added model
                            // already shows when the message appears.
                            owner.refreshDlgLabels.run();
                            Toast.makeText(owner.activity, "✔ Đã thêm & kích hoạt mô hình: " + shortName, Toast.LENGTH_SHORT).show();
                        }))
                .setNeutralButton("+ Cài Chức năng", (b, w) -> AiTutorHelper.postAutonomousActionAsync(owner.activity,
                        "add_feature", shortName, desc, url,
                        () -> Toast.makeText(owner.activity, "✔ Đã cài đặt chức năng: " + shortName, Toast.LENGTH_SHORT).show()))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
