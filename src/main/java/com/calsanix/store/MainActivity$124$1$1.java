/*
 * Callback that refreshes the dialog labels and then starts a voice preview, in that order.
 */
package com.calsanix.store;

class MainActivity$124$1$1 implements Runnable {
    final MainActivity$124$1 this$2;

    MainActivity$124$1$1(MainActivity$124$1 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void run() {
        this.this$2.this$1.val$refreshDlgLabels.run();
        this.this$2.this$1.val$triggerVoicePreview.run();
    }
}
