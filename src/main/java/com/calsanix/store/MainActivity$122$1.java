/*
 * Subject picker handler: the tapped SubjectSpec's key is set through access$8302, read back via
 * access$8300 and saved. Then the TTS toggle, access$8600 and labels are refreshed.
 */
package com.calsanix.store;

import android.content.DialogInterface;

import java.util.List;

class MainActivity$122$1 implements DialogInterface.OnClickListener {
    final MainActivity$122 this$1;
    final List val$filtered;

    MainActivity$122$1(MainActivity$122 this$1, List list) {
        this.this$1 = this$1;
        this.val$filtered = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes the filtered list the labels came from, not the full subject table.
        MainActivity.access$8302(this.this$1.this$0, ((AiTutorHelper.SubjectSpec) this.val$filtered.get(which)).key);
        AiTutorHelper.setSavedSubject(this.this$1.this$0, MainActivity.access$8300(this.this$1.this$0));
        this.this$1.this$0.updateAiTtsToggleUi();
        MainActivity.access$8600(this.this$1.this$0);
        this.this$1.val$refreshDlgLabels.run();
    }
}
