/*
 * Applies one speaking-state change to MainActivity's voice UI, following the same steps as
 * SpeakingStateRunnable but reaching the activity through a ZodiacChipClickListener. A start in
 * persona mode stops recognition, clears queued handler work and posts
 * ZodiacPendingSpeechCheckRunnable and ZodiacSpeechTimeoutRunnable, which read back the
 * mAiSpeakingTurn flag set here. An end releases TTS audio focus and, when nothing blocks it,
 * schedules the mic to reopen after AiTutorHelper's recommended delay.
 */
package com.calsanix.store;

import android.view.View;

    class ZodiacSpeakingStateRunnable implements Runnable {

    final ZodiacChipClickListener listener;

    /**
     * True when speech has just started, false when it has ended; it is taken from the
     * constructor's isSpeaking argument.
     */
    final boolean isSpeaking;

    ZodiacSpeakingStateRunnable(ZodiacChipClickListener listener, boolean isSpeaking) {
        this.listener = listener;
        this.isSpeaking = isSpeaking;
    }
    @Override public void run() {
        MainActivity activity = listener.activity;
        if (activity.btnInterrupt != null) {
            // The interrupt button is visible only while speaking outside persona mode.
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
                // Every callback on the shared handler is removed first, so a queued mic resume or
                // an older check or timeout cannot fire during this turn.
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
                    activity.mVoiceHandler.postDelayed(new ZodiacPendingSpeechCheckRunnable(this), 200L);
                }
                // The 60 s timeout is always posted in persona mode; the 200 ms check above is
                // posted only when the mic is active this turn.
                activity.mVoiceHandler.postDelayed(new ZodiacSpeechTimeoutRunnable(this), 60_000L);
            } else {
                activity.abandonTtsAudioFocus();
                activity.mAiSpeakingTurn = false;
                // Resuming is skipped when the user or activity is paused, a runnable is already
                // pending, or recognition is already listening.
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
