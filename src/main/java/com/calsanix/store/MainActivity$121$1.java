/*
 * Gender picker handler: it dismisses the list, saves GENDER_KEYS[which] as the user's gender,
 * then refreshes labels. The list order must match GENDER_KEYS.
 */
package com.calsanix.store;

import android.content.DialogInterface;

class MainActivity$121$1 implements DialogInterface.OnClickListener {
    final MainActivity$121 this$1;

    MainActivity$121$1(MainActivity$121 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AiTutorHelper.setUserGender(this.this$1.this$0, AiTutorHelper.GENDER_KEYS[which]);
        this.this$1.val$refreshDlgLabels.run();
    }
}
