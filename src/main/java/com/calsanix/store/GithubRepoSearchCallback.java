/*
 * Receives repo search results and turns them into a picker dialog; GithubRepoItemClickListener is
 * handed the same array so a tapped row maps back to its object. A null or empty result shows a
 * toast instead of the dialog.
 */
package com.calsanix.store;

import android.widget.Toast;

    class GithubRepoSearchCallback implements com.calsanix.store.AiTutorHelper.GithubSearchCallback {

    final ReplyStyleChoiceClickListener parent;

    GithubRepoSearchCallback(ReplyStyleChoiceClickListener parent) {
        this.parent = parent;
    }
    @Override public void onResult(org.json.JSONArray items, String err) {
        // A null array and an empty one are handled alike; the error text is shown when present,
        // otherwise a fixed message.
        if (items == null || items.length() == 0) {
            Toast.makeText(parent.owner.activity,
                err != null ? err : "Không tìm thấy repo phù hợp", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] labels = new String[items.length()];
        for (int i = 0; i < items.length(); i++) {
            org.json.JSONObject r = items.optJSONObject(i);
            // Label i comes from items i, so positions line up for the click handler; absent keys
            // give optString's empty string or optInt's 0.
            labels[i] = "🐙 " + r.optString("full_name") +
                " (" + r.optInt("stars") + "⭐)" + "\n" + r.optString("description");
        }
        new android.app.AlertDialog.Builder(parent.owner.activity)
            .setTitle("Chọn Repo Mã Nguồn Mở")
            .setItems(labels, new GithubRepoItemClickListener(this, items))
            .setNegativeButton("Đóng", null)
            .show();
    }
}
