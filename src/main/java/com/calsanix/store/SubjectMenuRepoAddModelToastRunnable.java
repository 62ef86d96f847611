/*
 * Runs once an "add_model" action completes. It refreshes the labels of the dialog that started
 * the search, then toasts the short repo name as the added and activated model.
 */
package com.calsanix.store;

import android.widget.Toast;

class SubjectMenuRepoAddModelToastRunnable implements Runnable {
    final SubjectMenuRepoAddModelListener parent;

    SubjectMenuRepoAddModelToastRunnable(SubjectMenuRepoAddModelListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.parent.parent.parent.refreshDlgLabels.run();
        Toast.makeText(
                this.parent.parent.parent.parent.parent.activity,
                "✔ Đã thêm & kích hoạt mô hình: " + this.parent.shortName,
                Toast.LENGTH_SHORT).show();
    }
}
