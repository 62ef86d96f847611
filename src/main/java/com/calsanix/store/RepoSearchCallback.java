/*
 * Receives GitHub repository search results and shows a toast when there are none. Otherwise it
 * lists each repo in a dialog, and RepoPickListener handles taps using the same results array.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class RepoSearchCallback implements AiTutorHelper.GithubSearchCallback {
    final ReplyStyleSelectListener parent;

    RepoSearchCallback(ReplyStyleSelectListener replyStyleSelectListener) {
        this.parent = replyStyleSelectListener;
    }

    @Override
    public void onResult(final JSONArray results, String error) {
        // Null and empty results both end here with a short toast showing the given
        // error, or a fixed not-found message.
        if (results == null || results.length() == 0) {
            Toast.makeText(this.parent.parent.activity, error != null ? error : "Không tìm thấy repo phù hợp", Toast.LENGTH_SHORT).show();
            return;
        }
        final String[] labels = new String[results.length()];
        for (int i = 0; i < results.length(); i++) {
            JSONObject repo = results.optJSONObject(i);
            // Label example: full_name "a/b" with stars 12 gives "🐙 a/b (12⭐)", then the
            // description on a new line; a missing key gives empty text or 0.
            labels[i] = "🐙 " + repo.optString("full_name") + " (" + repo.optInt("stars") + "⭐)\n" + repo.optString("description");
        }
        new AlertDialog.Builder(this.parent.parent.activity).setTitle("Chọn Repo Mã Nguồn Mở").setItems(labels, new RepoPickListener(this, results)).setNegativeButton("Đóng", null).show();
    }
}
