/*
 * Callback runnable for an added model: it refreshes the settings labels first, then shows a toast
 * naming the added repo.
 */
package com.calsanix.store;

class GithubRepoAddModelToastRunnable implements Runnable {

    final GithubRepoAddModelClickListener parent;

    GithubRepoAddModelToastRunnable(GithubRepoAddModelClickListener parent) {
        this.parent = parent;
    }
    @Override public void run() {
        // The labels are refreshed before the toast, so the list shows the new model.
        parent.parent.parent.parent.owner.refreshDlgLabels.run();
        android.widget.Toast.makeText(parent.parent.parent.parent.owner.activity,
            "✔ Đã thêm & kích hoạt mô hình: " + parent.shortName,
            android.widget.Toast.LENGTH_SHORT).show();
    }
}
