/*
 * Delayed check that destroys the live speech recognizer while live speech is on, barge-in is off
 * and the tutor is still speaking.
 */
package com.calsanix.store;

class MainActivity$89$1$1 implements Runnable {
    final MainActivity$89$1 parent;

    MainActivity$89$1$1(MainActivity$89$1 parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isLiveSpeechActive() && !parent.parent.activity.isBargeInEnabled() && AiTutorHelper.isCurrentlySpeaking()) {
            parent.parent.activity.destroyLiveSpeechRecognizer();
        }
    }
}
