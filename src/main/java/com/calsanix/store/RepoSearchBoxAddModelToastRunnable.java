/*
 * Runs once an "add_model" action completes. It reruns the originating dialog's label refresh
 * first, so the new model shows, then toasts its short repo name.
 */
package com.calsanix.store;

import android.widget.Toast;

class RepoSearchBoxAddModelToastRunnable implements Runnable {
    final RepoSearchBoxAddModelListener parent;

    RepoSearchBoxAddModelToastRunnable(RepoSearchBoxAddModelListener parent) {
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
