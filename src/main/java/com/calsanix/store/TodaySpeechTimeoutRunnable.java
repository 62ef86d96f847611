/*
 * One-minute safety check: if voice mode is on, the mic is unmuted and the activity still thinks
 * it is speaking while the tutor is silent, mic capture resumes.
 */
package com.calsanix.store;

class TodaySpeechTimeoutRunnable implements Runnable {
    final TodaySpeakingStateRunnable parent;

    TodaySpeechTimeoutRunnable(TodaySpeakingStateRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isVoiceModeActive() && !parent.parent.activity.isMicMuted() && parent.parent.activity.isSpeakingNow() && !AiTutorHelper.isCurrentlySpeaking()) {
            // Resetting the flag first keeps the activity state in line with the helper before the
            // mic restarts.
            parent.parent.activity.setSpeakingNow(false);
            parent.parent.activity.resumeMicCapture(true);
        }
    }
}
