/*
 * Applies a change in the tutor's speaking state, given by isSpeaking, to the indicator, the
 * status text and the microphone. In voice mode, a start marks the activity as speaking, clears
 * queued work and schedules follow-up checks. An end stops capture and may schedule a mic resume.
 */
package com.calsanix.store;

import android.view.View;

class VolteRefreshSpeakingStateRunnable implements Runnable {
    final VolteRefreshClickListener parent;
    final boolean isSpeaking;

    VolteRefreshSpeakingStateRunnable(VolteRefreshClickListener parent, boolean isSpeaking) {
        this.parent = parent;
        this.isSpeaking = isSpeaking;
    }

    public void run() {
        if (parent.activity.getLiveSpeechIndicator() != null) {
            parent.activity.getLiveSpeechIndicator().setVisibility(
                    isSpeaking && !parent.activity.isVoiceModeActive() ? View.VISIBLE : View.GONE);
        }
        // Skipped while a mic resume is pending or voice mode is on, so this plain status does not
        // overwrite those states.
        if (parent.activity.getStatusTextView() != null && !parent.activity.isResumeMicPending()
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
                // Drops every callback and message queued on the UI handler, including older
                // follow-up checks, before the new ones are posted.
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
                    // After 200 ms, stops barge-in listening if the tutor is still speaking.
                    parent.activity.getUiHandler().postDelayed(new VolteRefreshBargeInCheckRunnable(this), 200L);
                }
                // After 60000 ms (one minute), resumes the mic if the speaking flag is still set
                // but the tutor has fallen silent.
                parent.activity.getUiHandler().postDelayed(new VolteRefreshSpeechTimeoutRunnable(this), 60000L);
            } else {
                parent.activity.stopMicCapture();
                parent.activity.setSpeakingNow(false);
                // A resume is scheduled only when the mic is unmuted, the recognizer is idle, no
                // mic task is queued and the state is not already listening, so a second resume is
                // never stacked.
                if (!parent.activity.isMicMuted() && !parent.activity.isRecognizerBusy()
                        && parent.activity.getPendingMicTask() == null
                        && !"listening".equals(parent.activity.getSpeechState())) {
                    parent.activity.scheduleMicResume(AiTutorHelper.getRecommendedResumeMicDelayMs(parent.activity), true);
                }
            }
        }
    }
}
