/*
 * Callback runnable that shows a short toast naming the installed feature, reaching the activity
 * through the click listener's owner chain.
 */
package com.calsanix.store;

import android.widget.Toast;

class AltRepoInstallFeatureToastRunnable implements Runnable {

    final AltRepoInstallFeatureClickListener listener;

    AltRepoInstallFeatureToastRunnable(AltRepoInstallFeatureClickListener listener) {
        this.listener = listener;
    }
    @Override public void run() {
        Toast.makeText(listener.owner.parent.parent.owner.activity,
            "✔ Đã cài đặt chức năng: " + listener.shortName, Toast.LENGTH_SHORT).show();
    }
}
