/*
 * Click handler that shows a short toast and then calls the activity's refreshVolteSimStatus; the
 * clicked view is not used.
 */
package com.calsanix.store;

import android.view.View;
import android.widget.Toast;

class VolteRefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    VolteRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Toast.makeText(activity, "Đang quét lại trạng thái khay SIM 1 & 2...", Toast.LENGTH_SHORT).show();
        activity.refreshVolteSimStatus();
    }
}
