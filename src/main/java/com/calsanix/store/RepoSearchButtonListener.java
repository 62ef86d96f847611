/*
 * The search button of the GitHub search box: searches for the typed words, and
 * RepoSearchBoxCallback lists the repositories found. A blank query only shows a toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class RepoSearchButtonListener implements DialogInterface.OnClickListener {
    final RepoSearchBoxClickListener parent;
    final EditText editQuery;

    RepoSearchButtonListener(RepoSearchBoxClickListener parent, EditText editQuery) {
        this.parent = parent;
        this.editQuery = editQuery;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String query = this.editQuery.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(this.parent.activity, "Hãy nhập từ khóa tìm kiếm", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.parent.activity, "🔎 Đang tìm trên GitHub...", Toast.LENGTH_SHORT).show();
        AiTutorHelper.searchGithubReposAsync(this.parent.activity, query, new RepoSearchBoxCallback(this));
    }
}
