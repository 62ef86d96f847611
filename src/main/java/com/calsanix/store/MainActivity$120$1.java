/*
 * Another age picker handler: it dismisses the list, saves the key at AGE_KEYS[which] and
 * refreshes labels. The list order must therefore match AGE_KEYS.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$120$1 implements DialogInterface.OnClickListener {
    final MainActivity$120 this$1;

    MainActivity$120$1(MainActivity$120 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setUserAge(this.this$1.this$0, AiTutorHelper.AGE_KEYS[which]);
        this.this$1.val$refreshDlgLabels.run();
    }
}
