/*
 * Runs shortly after the tutor starts speaking in voice mode and stops barge-in listening if the
 * mic is unmuted and the tutor is still talking.
 */
package com.calsanix.store;

class VolteRefreshBargeInCheckRunnable implements Runnable {
    final VolteRefreshSpeakingStateRunnable parent;

    VolteRefreshBargeInCheckRunnable(VolteRefreshSpeakingStateRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isVoiceModeActive() && !parent.parent.activity.isMicMuted() && AiTutorHelper.isCurrentlySpeaking()) {
            parent.parent.activity.stopListeningForBargeIn();
        }
    }
}
