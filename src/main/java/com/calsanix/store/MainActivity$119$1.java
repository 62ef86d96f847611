/*
 * Age picker handler: closes the list, stores AGE_KEYS[which] as the user's age, then reruns the
 * label refresh so the new age appears.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$119$1 implements DialogInterface.OnClickListener {
    final MainActivity$120 this$1;

    MainActivity$119$1(MainActivity$120 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setUserAge(this.this$1.this$0, AiTutorHelper.AGE_KEYS[which]);
        this.this$1.val$refreshDlgLabels.run();
    }
}
