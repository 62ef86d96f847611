/*
 * Applies one speaking-state change to MainActivity's voice UI. It reaches the activity through a
 * ShiftLunarDayClickListener, which serves only as the holder of that activity. It toggles the
 * interrupt button and, outside the voice modes, the status bubble. In persona mode it drives
 * turn-taking: a start clears queued handler work, stops recognition and posts a 200 ms check and
 * a 60 s timeout. An end releases TTS audio focus and schedules the mic to reopen. The posted
 * runnables read activity fields it writes, such as mAiSpeakingTurn.
 */
package com.calsanix.store;

import android.view.View;

class SpeakingStateRunnable implements Runnable {

    final ShiftLunarDayClickListener listener;

    /**
     * True when speech has just started, false when it has ended; it is stored from the
     * constructor's isSpeaking argument.
     */
    final boolean isSpeaking;

    SpeakingStateRunnable(ShiftLunarDayClickListener listener, boolean isSpeaking) {
        this.listener = listener;
        this.isSpeaking = isSpeaking;
    }
    @Override public void run() {
        MainActivity activity = listener.activity;
        if (activity.btnInterrupt != null) {
            // The button is hidden in persona mode whatever the speaking state, since the voice UI
            // below handles that mode.
            activity.btnInterrupt.setVisibility(isSpeaking && !activity.mPersonaMode ? View.VISIBLE : View.GONE);
        }
        // Status label when not in voice conversation mode
        if (activity.mTxtVoiceBubble != null && !activity.mVoiceModeRunning && !activity.mPersonaMode) {
            String botName = com.calsanix.store.AiTutorHelper.getActiveBotDisplayName(listener.activity,
                    listener.activity.mActiveBotKey);
            activity.mTxtVoiceBubble.setText(isSpeaking
                    ? "🔊 " + botName + " đang nói..."
                    : "🎧 Bấm biểu tượng tai nghe bên phải để nói chuyện trực tiếp như ChatGPT");
        }
        // Voice chat loop: close the mic while AI speaks, reopen it when AI is done
        if (activity.mPersonaMode) {
            if (isSpeaking) {
                activity.mAiSpeakingTurn = true;
                // Clearing every callback on the shared handler first drops any queued mic resume
                // or earlier check or timeout, so only the runnables posted below stay pending.
                activity.mVoiceHandler.removeCallbacksAndMessages(null);
                activity.sttDestroyAndReset(); // stop mic immediately while AI speaks
                activity.mVoiceState = "speaking";
                String aiBotName = com.calsanix.store.AiTutorHelper.getActiveBotDisplayName(listener.activity,
                        listener.activity.mActiveBotKey);
                activity.setVoiceUi("speaking", "🔊 " + aiBotName + " đang trả lời...",
                        activity.mMicActiveThisTurn
                                ? "🎙️ Bạn muốn ngắt lời? Cứ nói — AI sẽ dừng ngay và lắng nghe bạn"
                                : "Micro tạm đóng để không thu âm nhầm giọng AI — nói xong AI sẽ tự mở mic",
                        null);
                // Re-check after 200ms while AI is still speaking
                if (activity.mMicActiveThisTurn) {
                    activity.mVoiceHandler.postDelayed(new PendingSpeechCheckRunnable(this), 200L);
                }
                // The timeout is posted whether or not the mic is active this turn.
                activity.mVoiceHandler.postDelayed(new SpeechTimeoutRunnable(this), 60_000L);
            } else {
                // AI vừa nói xong — nếu không bị pause và chưa nghe thì mở lại mic
                activity.abandonTtsAudioFocus();
                activity.mAiSpeakingTurn = false;
                // The mic reopens only when neither the user nor the activity has paused, no
                // runnable is pending and recognition is not already listening, so a resume is not
                // stacked on one in progress.
                if (!activity.mPausedByUser && !activity.mActivityPaused
                        && activity.mPendingRunnable == null
                        && !"listening".equals(activity.mVoiceState)) {
                    activity.scheduleResumeMic(
                            com.calsanix.store.AiTutorHelper.getRecommendedResumeMicDelayMs(listener.activity),
                            true);
                }
            }
        }
    }
}
