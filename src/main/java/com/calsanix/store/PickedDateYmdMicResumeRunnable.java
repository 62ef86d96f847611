/*
 * Delayed check that reopens mic capture once the tutor has gone quiet. It acts only if live
 * speech is on, barge-in is off and a resume is pending.
 */
package com.calsanix.store;

class PickedDateYmdMicResumeRunnable implements Runnable {
    final PickedDateYmdListener parent;

    PickedDateYmdMicResumeRunnable(PickedDateYmdListener parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isLiveSpeechActive() && !parent.parent.activity.isBargeInEnabled() && parent.parent.activity.isResumeMicPending() && !AiTutorHelper.isCurrentlySpeaking()) {
            // The pending flag is cleared before capture restarts, so this resume runs only once.
            parent.parent.activity.setResumeMicPending(false);
            parent.parent.activity.resumeMicCapture(true);
        }
    }
}
