/*
 * The search button of the GitHub search box: searches for the typed words, and
 * MainActivity$127$1$1 lists the repositories found. A blank query only shows a toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class MainActivity$127$1 implements DialogInterface.OnClickListener {
    final MainActivity$127 this$1;
    final EditText val$editQuery;

    MainActivity$127$1(MainActivity$127 this$1, EditText editQuery) {
        this.this$1 = this$1;
        this.val$editQuery = editQuery;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String query = this.val$editQuery.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(this.this$1.this$0, "Hãy nhập từ khóa tìm kiếm", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.this$1.this$0, "🔎 Đang tìm trên GitHub...", Toast.LENGTH_SHORT).show();
        AiTutorHelper.searchGithubReposAsync(this.this$1.this$0, query, new MainActivity$127$1$1(this));
    }
}
