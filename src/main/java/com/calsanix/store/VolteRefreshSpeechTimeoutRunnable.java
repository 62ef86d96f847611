/*
 * Fallback that resumes mic capture when voice mode is on, the mic is unmuted and the activity is
 * still flagged as speaking, but the tutor has actually stopped.
 */
package com.calsanix.store;

class VolteRefreshSpeechTimeoutRunnable implements Runnable {
    final VolteRefreshSpeakingStateRunnable parent;

    VolteRefreshSpeechTimeoutRunnable(VolteRefreshSpeakingStateRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isVoiceModeActive() && !parent.parent.activity.isMicMuted() && parent.parent.activity.isSpeakingNow() && !AiTutorHelper.isCurrentlySpeaking()) {
            // The speaking flag is reset first, so the activity state matches the helper before
            // capture restarts.
            parent.parent.activity.setSpeakingNow(false);
            parent.parent.activity.resumeMicCapture(true);
        }
    }
}
