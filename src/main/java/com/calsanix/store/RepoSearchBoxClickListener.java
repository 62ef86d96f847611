/*
 * Settings dialog button that opens the GitHub repository search box; its search button is
 * RepoSearchButtonListener.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Opens a dialog holding a query field, whose search button receives that same field and so reads
 * whatever is typed when it is pressed.
 */
class RepoSearchBoxClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;

    RepoSearchBoxClickListener(MainActivity activity, Runnable refreshDlgLabels) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        // A new field is made on each click, so no earlier query carries over into the next search
        // box.
        EditText editQuery = new EditText(this.activity);
        editQuery.setHint("VD: vietnamese llm, ocr, speech...");
        new AlertDialog.Builder(this.activity)
                .setTitle("🐙 Tìm Repo Mã Nguồn Mở trên GitHub")
                .setView(editQuery)
                .setPositiveButton("Tìm", new RepoSearchButtonListener(this, editQuery))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
