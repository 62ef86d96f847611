/*
 * Callback for a GitHub repo search started from the search box. An empty or failed result ends in a toast; otherwise each
 * repo becomes a two-line label of name, stars and description in a pick-list handled by the repo
 * detail listener.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class RepoSearchBoxCallback implements AiTutorHelper.GithubSearchCallback {
    final RepoSearchButtonListener parent;

    RepoSearchBoxCallback(RepoSearchButtonListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(JSONArray items, String error) {
        // A null array and a zero-length one are handled the same. The helper's error message is
        // preferred, else a no-match text.
        if (items == null || items.length() == 0) {
            Toast.makeText(this.parent.parent.activity,
                    error != null ? error : "Không tìm thấy repo phù hợp", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] labels = new String[items.length()];
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.optJSONObject(index);
            // A repo "a/b" with 3 stars labels as "🐙 a/b (3⭐)", then the description on the next
            // line.
            labels[index] = "🐙 " + item.optString("full_name") + " (" + item.optInt("stars") + "⭐)\n"
                    + item.optString("description");
        }

        new AlertDialog.Builder(this.parent.parent.activity)
                .setTitle("Chọn Repo Mã Nguồn Mở")
                .setItems(labels, new RepoSearchBoxItemListener(this, items))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
