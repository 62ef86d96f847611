/*
 * Completion callback for an "add_feature" action. It only toasts the installed feature's short
 * name and, unlike the add-model callback, leaves the dialog labels alone.
 */
package com.calsanix.store;

import android.widget.Toast;

class SubjectMenuRepoInstallFeatureToastRunnable implements Runnable {
    final SubjectMenuRepoInstallFeatureListener parent;

    SubjectMenuRepoInstallFeatureToastRunnable(SubjectMenuRepoInstallFeatureListener parent) {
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
