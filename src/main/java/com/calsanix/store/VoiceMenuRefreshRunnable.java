/*
 * Callback that runs the grandparent listener's label refresh, then its voice preview.
 */
package com.calsanix.store;

class VoiceMenuRefreshRunnable implements Runnable {
    final VoiceMenuSelectListener parent;

    VoiceMenuRefreshRunnable(VoiceMenuSelectListener voiceMenuSelectListener) {
        this.parent = voiceMenuSelectListener;
    }

    @Override
    public void run() {
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
