/*
 * Callback that runs the grandparent listener's label refresh first, then its voice preview.
 */
package com.calsanix.store;

class VoiceSpeedPreviewRunnable implements Runnable {
    final VoiceSpeedSelectListener parent;

    VoiceSpeedPreviewRunnable(VoiceSpeedSelectListener voiceSpeedSelectListener) {
        this.parent = voiceSpeedSelectListener;
    }

    @Override
    public void run() {
        this.parent.parent.refreshDlgLabels.run();
        this.parent.parent.triggerVoicePreview.run();
    }
}
