/*
 * Callback that refreshes the dialog labels and then starts a voice preview, in that order.
 */
package com.calsanix.store;

class VoiceRefreshPreviewRunnable implements Runnable {
    final VoiceMenuPickListener parent;

    VoiceRefreshPreviewRunnable(VoiceMenuPickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
