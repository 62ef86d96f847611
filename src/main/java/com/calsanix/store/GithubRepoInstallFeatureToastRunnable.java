/*
 * Callback runnable that shows a short toast naming the installed feature, using the activity
 * reached through the listener chain.
 */
package com.calsanix.store;

import android.widget.Toast;

class GithubRepoInstallFeatureToastRunnable implements Runnable {

    final GithubRepoInstallFeatureClickListener parent;

    GithubRepoInstallFeatureToastRunnable(GithubRepoInstallFeatureClickListener parent) {
        this.parent = parent;
    }
    @Override public void run() {
        Toast.makeText(parent.parent.parent.parent.owner.activity,
            "✔ Đã cài đặt chức năng: " + parent.shortName, Toast.LENGTH_SHORT).show();
    }
}
