/*
 * Runs once an "add_model" action completes. It refreshes the labels of the dialog that started
 * the search, then toasts the short repo name as the added and activated model.
 */
package com.calsanix.store;

import android.widget.Toast;

class MainActivity$126$1$1$1$2$1 implements Runnable {
    final MainActivity$126$1$1$1$2 this$5;

    MainActivity$126$1$1$1$2$1(MainActivity$126$1$1$1$2 this$5) {
        this.this$5 = this$5;
    }

    @Override
    public void run() {
        this.this$5.this$4.this$3.this$2.this$1.val$refreshDlgLabels.run();
        Toast.makeText(
                this.this$5.this$4.this$3.this$2.this$1.this$0,
                "✔ Đã thêm & kích hoạt mô hình: " + this.this$5.val$shortName,
                0).show();
    }
}
