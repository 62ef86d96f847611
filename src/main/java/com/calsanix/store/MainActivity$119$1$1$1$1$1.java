/*
 * Completion callback for an "add_feature" action. It only toasts the installed feature's short
 * name and, unlike the add-model callback, leaves the dialog labels alone.
 */
package com.calsanix.store;

import android.widget.Toast;

class MainActivity$119$1$1$1$1$1 implements Runnable {
    final MainActivity$119$1$1$1$1 this$5;

    MainActivity$119$1$1$1$1$1(MainActivity$119$1$1$1$1 this$5) {
        this.this$5 = this$5;
    }

    @Override
    public void run() {
        Toast.makeText(
                this.this$5.this$4.this$3.this$2.this$1.this$0,
                "✔ Đã cài đặt chức năng: " + this.this$5.val$shortName,
                0).show();
    }
}
