/*
 * Safety-net timeout posted when speech starts. It acts only in persona mode, when the user hasn't
 * paused and the AI turn flag is still set while TTS reports silence.
 */
package com.calsanix.store;

class SpeechTimeoutRunnable implements Runnable {

    final SpeakingStateRunnable parent;

    SpeechTimeoutRunnable(SpeakingStateRunnable parent) {
        this.parent = parent;
    }
    // After 60s: if the AI turn is still flagged but TTS is silent, restart listening
    @Override public void run() {
        if (parent.listener.activity.mPersonaMode && !parent.listener.activity.mPausedByUser
                && parent.listener.activity.mAiSpeakingTurn && !com.calsanix.store.AiTutorHelper.isCurrentlySpeaking()) {
            // The flag is cleared before listening restarts, so the activity no longer counts this
            // as the AI's turn.
            parent.listener.activity.mAiSpeakingTurn = false;
            parent.listener.activity.startListening(true);
        }
    }
}
