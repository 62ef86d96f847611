/*
 * Holds the bot message that an answer streams into; its tick listener AnswerStreamTickListener writes
 * each chunk there. At the end it stands the whole answer (or the backend's error) in the bubble
 * and reads the answer aloud when the TTS toggle is on.
 */
package com.calsanix.store;

class AnswerStreamCallback implements AiTutorHelper.AnswerCallback {
    final MainActivity activity;
    final AiMessage streamingBotMsg;

    AnswerStreamCallback(MainActivity activity, AiMessage streamingBotMsg) {
        this.activity = activity;
        this.streamingBotMsg = streamingBotMsg;
    }

    @Override
    public void onAnswer(String answer, String error) {
        if (answer != null) {
            this.streamingBotMsg.content = answer;
            this.streamingBotMsg.ttsText = answer;
        } else {
            this.streamingBotMsg.content = error;
            this.streamingBotMsg.ttsText = error;
        }
        if (MainActivity.getChatAdapter(this.activity) != null) {
            MainActivity.getChatAdapter(this.activity).notifyDataSetChanged();
        }
        MainActivity.scrollChatToEnd(this.activity);
        if (answer != null && this.activity.isAiTtsEnabled()) {
            this.activity.speakAiAnswer(answer, this.streamingBotMsg.ttsLang);
        }
    }
}
