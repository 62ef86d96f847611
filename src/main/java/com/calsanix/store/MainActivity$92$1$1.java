/*
 * Runs shortly after the tutor starts speaking in voice mode and stops barge-in listening if the
 * mic is unmuted and the tutor is still talking.
 */
package com.calsanix.store;

class MainActivity$92$1$1 implements Runnable {
    final MainActivity$92$1 parent;

    MainActivity$92$1$1(MainActivity$92$1 parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isVoiceModeActive() && !parent.parent.activity.isMicMuted() && AiTutorHelper.isCurrentlySpeaking()) {
            parent.parent.activity.stopListeningForBargeIn();
        }
    }
}
