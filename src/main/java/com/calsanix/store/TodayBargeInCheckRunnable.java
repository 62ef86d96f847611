/*
 * Posted 200 ms after speech starts in voice mode; if the mic is unmuted and the tutor is still
 * talking, it stops barge-in listening.
 */
package com.calsanix.store;

class TodayBargeInCheckRunnable implements Runnable {
    final TodaySpeakingStateRunnable parent;

    TodayBargeInCheckRunnable(TodaySpeakingStateRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isVoiceModeActive() && !parent.parent.activity.isMicMuted() && AiTutorHelper.isCurrentlySpeaking()) {
            parent.parent.activity.stopListeningForBargeIn();
        }
    }
}
