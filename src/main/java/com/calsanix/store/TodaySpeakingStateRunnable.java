package com.calsanix.store;

import android.view.View;

/**
 * Reacts to the tutor starting or stopping speech, as given by isSpeaking. Outside voice mode it
 * only toggles the live indicator and the status line. In voice mode, a start clears all queued
 * handler work, shows the speaking status and posts a 200 ms barge-in check and a one-minute
 * fallback. A stop halts capture and schedules a mic resume when nothing else is already reopening
 * it.
 */
class TodaySpeakingStateRunnable implements Runnable {
    final TodayClickListener parent;
    final boolean isSpeaking;

    TodaySpeakingStateRunnable(TodayClickListener parent, boolean isSpeaking) {
        this.parent = parent;
        this.isSpeaking = isSpeaking;
    }

    public void run() {
        if (parent.activity.getLiveSpeechIndicator() != null) {
            parent.activity.getLiveSpeechIndicator().setVisibility(
                    isSpeaking && !parent.activity.isVoiceModeActive()
                            ? View.VISIBLE : View.GONE);
        }
        // The plain status line is left untouched while a mic resume is pending or voice mode is
        // active, because those paths show their own status.
        if (parent.activity.getStatusTextView() != null
                && !parent.activity.isResumeMicPending()
                && !parent.activity.isVoiceModeActive()) {
            String activeBotName = AiTutorHelper.getActiveBotDisplayName(parent.activity,
                    parent.activity.getActiveBotId());
            parent.activity.getStatusTextView().setText(isSpeaking
                    ? "🔊 " + activeBotName + " đang nói..."
                    : "🎧 Bấm biểu tượng tai nghe bên phải để nói chuyện trực tiếp như ChatGPT");
        }
        if (parent.activity.isVoiceModeActive()) {
            if (isSpeaking) {
                parent.activity.setSpeakingNow(true);
                // Clearing the whole UI handler queue removes follow-up checks left from an
                // earlier speaking turn, so only the checks posted below remain.
                parent.activity.getUiHandler().removeCallbacksAndMessages(null);
                parent.activity.cancelPendingSpeechTasks();
                parent.activity.setSpeechState("speaking");
                String speakingName = AiTutorHelper.getActiveBotDisplayName(parent.activity,
                        parent.activity.getActiveBotId());
                parent.activity.showSpeechStatus("speaking",
                        "🔊 " + speakingName + " đang trả lời...",
                        parent.activity.isBargeInEnabled()
                                ? "🎙️ Bạn muốn ngắt lời? Cứ nói — AI sẽ dừng ngay và lắng nghe bạn"
                                : "Micro tạm đóng để không thu âm nhầm giọng AI — nói xong AI sẽ tự mở mic",
                        null);
                if (parent.activity.isBargeInEnabled()) {
                    // Queued only when barge-in is on; after 200 ms it stops barge-in listening if
                    // the tutor is still talking.
                    parent.activity.getUiHandler().postDelayed(new TodayBargeInCheckRunnable(this), 200L);
                }
                // Always queued: after 60000 ms it resumes the mic if the activity is still
                // flagged as speaking but the tutor has stopped.
                parent.activity.getUiHandler().postDelayed(new TodaySpeechTimeoutRunnable(this), 60000L);
            } else {
                parent.activity.stopMicCapture();
                parent.activity.setSpeakingNow(false);
                // Each test blocks a duplicate resume: a muted mic, a busy recognizer, an already
                // queued mic task or a state already at listening all skip scheduling.
                if (!parent.activity.isMicMuted()
                        && !parent.activity.isRecognizerBusy()
                        && parent.activity.getPendingMicTask() == null
                        && !"listening".equals(parent.activity.getSpeechState())) {
                    parent.activity.scheduleMicResume(
                            AiTutorHelper.getRecommendedResumeMicDelayMs(parent.activity),
                            true);
                }
            }
        }
    }
}
