/*
 * Posted 200 ms after speech starts when the mic is active this turn; it calls scheduleResumeLoop
 * only while persona mode is on, the user hasn't paused and TTS is still speaking.
 */
package com.calsanix.store;

class ZodiacPendingSpeechCheckRunnable implements Runnable {

    final ZodiacSpeakingStateRunnable parent;

    ZodiacPendingSpeechCheckRunnable(ZodiacSpeakingStateRunnable parent) {
        this.parent = parent;
    }
    @Override public void run() {
        if (parent.listener.activity.mPersonaMode && !parent.listener.activity.mPausedByUser
                && com.calsanix.store.AiTutorHelper.isCurrentlySpeaking()) {
            parent.listener.activity.scheduleResumeLoop();
        }
    }
}
