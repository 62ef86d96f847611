/*
 * Timeout posted 60 s after speech starts. It restarts listening only in persona mode, when the
 * user hasn't paused, mAiSpeakingTurn is still true and TTS is no longer speaking.
 */
package com.calsanix.store;

class ZodiacSpeechTimeoutRunnable implements Runnable {

    final ZodiacSpeakingStateRunnable parent;

    ZodiacSpeechTimeoutRunnable(ZodiacSpeakingStateRunnable parent) {
        this.parent = parent;
    }
    // After 60s: if the AI turn is still flagged but TTS is silent, restart listening
    @Override public void run() {
        if (parent.listener.activity.mPersonaMode && !parent.listener.activity.mPausedByUser
                && parent.listener.activity.mAiSpeakingTurn && !com.calsanix.store.AiTutorHelper.isCurrentlySpeaking()) {
            // Clearing the flag first keeps the activity's turn state in line with the listening
            // that restarts next.
            parent.listener.activity.mAiSpeakingTurn = false;
            parent.listener.activity.startListening(true);
        }
    }
}
