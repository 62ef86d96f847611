/*
 * Holds the bot message that an answer streams into; its tick listener MainActivity$149$1 writes
 * each chunk there.
 */
package com.calsanix.store;

class MainActivity$149 {
    final MainActivity activity;
    final AiMessage streamingBotMsg;

    MainActivity$149(MainActivity activity, AiMessage streamingBotMsg) {
        this.activity = activity;
        this.streamingBotMsg = streamingBotMsg;
    }
}
