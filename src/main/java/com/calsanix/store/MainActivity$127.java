/*
 * Settings dialog button that opens the GitHub repository search box; its search button is
 * MainActivity$127$1.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class MainActivity$127 implements View.OnClickListener {
    final MainActivity this$0;
    final Runnable val$refreshDlgLabels;

    MainActivity$127(MainActivity activity, Runnable refreshDlgLabels) {
        this.this$0 = activity;
        this.val$refreshDlgLabels = refreshDlgLabels;
    }

    @Override
    public void onClick(View v) {
        EditText editQuery = new EditText(this.this$0);
        editQuery.setHint("VD: vietnamese llm, ocr, speech...");
        new AlertDialog.Builder(this.this$0)
                .setTitle("🐙 Tìm Repo Mã Nguồn Mở trên GitHub")
                .setView(editQuery)
                .setPositiveButton("Tìm", new MainActivity$127$1(this, editQuery))
                .setNegativeButton("Đóng", null)
                .show();
    }
}
