/*
 * Delayed check that destroys the live speech recognizer while live speech is on, barge-in is off
 * and the tutor is still speaking.
 */
package com.calsanix.store;

class PickedDateYmdRecognizerCheckRunnable implements Runnable {
    final PickedDateYmdListener parent;

    PickedDateYmdRecognizerCheckRunnable(PickedDateYmdListener parent) {
        this.parent = parent;
    }

    public void run() {
        if (parent.parent.activity.isLiveSpeechActive() && !parent.parent.activity.isBargeInEnabled() && AiTutorHelper.isCurrentlySpeaking()) {
            parent.parent.activity.destroyLiveSpeechRecognizer();
        }
    }
}
