/*
 * Turns a GitHub repository search into a way to add models or features. The results become a
 * tappable list, and a tap opens a details dialog for that repo. Its buttons post an "add_model"
 * or "add_feature" action through AiTutorHelper.postAutonomousActionAsync. The inner listeners
 * capture the results array, so an index from the list maps straight back into it.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class ModelSearchCallback implements AiTutorHelper.GithubSearchCallback {
    final ChatModelSelectListener parent;

    ModelSearchCallback(ChatModelSelectListener chatModelSelectListener) {
        this.parent = chatModelSelectListener;
    }

    @Override
    public void onResult(final JSONArray results, String error) {
        // Null and empty results both end here with a short toast of the given error, or a fixed
        // not-found message.
        if (results == null || results.length() == 0) {
            Toast.makeText(this.parent.parent.activity, error != null ? error : "Không tìm thấy repo phù hợp", Toast.LENGTH_SHORT).show();
            return;
        }
        final String[] labels = new String[results.length()];
        for (int i = 0; i < results.length(); i++) {
            JSONObject repo = results.optJSONObject(i);
            // Label example: full_name "a/b" with stars 12 gives "🐙 a/b (12⭐)", followed by the
            // description on a new line.
            labels[i] = "🐙 " + repo.optString("full_name") + " (" + repo.optInt("stars") + "⭐)\n" + repo.optString("description");
        }
        new AlertDialog.Builder(this.parent.parent.activity).setTitle("Chọn Repo Mã Nguồn Mở").setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface repoDialog, int which) {
                JSONObject repo = results.optJSONObject(which);
                String fullName = repo.optString("full_name");
                // Keep only the repository name after the "owner/" prefix
                final String shortName;
                if (fullName.contains("/")) {
                    // indexOf('/') finds the first slash, so "owner/repo" becomes "repo"
                    // and "a/b/c" becomes "b/c".
                    shortName = fullName.substring(fullName.indexOf('/') + 1);
                } else {
                    shortName = fullName;
                }
                final String description = repo.optString("description");
                final String url = repo.optString("html_url");
                // The details dialog uses the full name as its title and shows the description and
                // html_url separated by a blank line.
                new AlertDialog.Builder(ModelSearchCallback.this.parent.parent.activity).setTitle(fullName).setMessage(description + "\n\n" + url).setPositiveButton("+ Thêm Mô hình AI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface buttonDialog, int button) {
                        // shortName, description and url are captured final locals. The Runnable
                        // given here refreshes the labels and then shows a toast naming shortName.
                        AiTutorHelper.postAutonomousActionAsync(ModelSearchCallback.this.parent.parent.activity, "add_model", shortName, description, url, new Runnable() {
                            @Override
                            public void run() {
                                ModelSearchCallback.this.parent.parent.refreshDlgLabels.run();
                                Toast.makeText(ModelSearchCallback.this.parent.parent.activity, "✔ Đã thêm & kích hoạt mô hình: " + shortName, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNeutralButton("+ Cài Chức năng", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface buttonDialog, int button) {
                        // Same call with "add_feature"; its Runnable only shows a toast and does
                        // not refresh the labels.
                        AiTutorHelper.postAutonomousActionAsync(ModelSearchCallback.this.parent.parent.activity, "add_feature", shortName, description, url, new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ModelSearchCallback.this.parent.parent.activity, "✔ Đã cài đặt chức năng: " + shortName, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setNegativeButton("Đóng", null).show();
            }
        }).setNegativeButton("Đóng", null).show();
    }
}
