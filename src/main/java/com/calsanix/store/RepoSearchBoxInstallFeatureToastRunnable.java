/*
 * Completion callback for an "add_feature" action. It only toasts the installed feature's short
 * name and, unlike the add-model path, refreshes no labels.
 */
package com.calsanix.store;

import android.widget.Toast;

class RepoSearchBoxInstallFeatureToastRunnable implements Runnable {
    final RepoSearchBoxInstallFeatureListener parent;

    RepoSearchBoxInstallFeatureToastRunnable(RepoSearchBoxInstallFeatureListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Toast.makeText(
                this.parent.parent.parent.parent.parent.activity,
                "✔ Đã cài đặt chức năng: " + this.parent.shortName,
                Toast.LENGTH_SHORT).show();
    }
}
