/*
 * Receives GitHub search results from AiTutorHelper. On failure it shows a toast; otherwise it
 * lists each repo with its name, star count and description in a pick-list, whose taps go to the
 * repo detail handler.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class AgePickRepoSearchCallback implements AiTutorHelper.GithubSearchCallback {
    final AltAgePickListener parent;

    AgePickRepoSearchCallback(AltAgePickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(JSONArray items, String error) {
        // A null array and an empty one are treated alike. The helper's error text is shown when
        // present, else a generic no-match message.
        if (items == null || items.length() == 0) {
            Toast.makeText(this.parent.parent.activity,
                    error != null ? error : "Không tìm thấy repo phù hợp", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] labels = new String[items.length()];
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.optJSONObject(index);
            // Each label has two lines; for example, "a/b" with 12 stars gives "🐙 a/b (12⭐)"
            // followed by the description.
            labels[index] = "🐙 " + item.optString("full_name") + " (" + item.optInt("stars") + "⭐)\n"
                    + item.optString("description");
        }

        new AlertDialog.Builder(this.parent.parent.activity)
                .setTitle("Chọn Repo Mã Nguồn Mở")
                .setItems(labels, new AgePickRepoItemListener(this, items))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
