/*
 * Completion callback for an "add_model" action: it reruns the dialog's label refresh first, so
 * the new model shows as active, then toasts the short repo name.
 */
package com.calsanix.store;

import android.widget.Toast;

class AgePickRepoAddModelToastRunnable implements Runnable {
    final AgePickRepoAddModelListener parent;

    AgePickRepoAddModelToastRunnable(AgePickRepoAddModelListener parent) {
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
