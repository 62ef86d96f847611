/*
 * Streaming tick listener for the chat list. Each tick replaces the streaming bot message's
 * content with the chunk plus a trailing ● marker, redraws the adapter from getChatAdapter when it
 * exists, and then calls scrollChatToEnd.
 */
package com.calsanix.store;

class AnswerStreamTickListener implements MainActivity.TextTickListener {
    final AnswerStreamCallback parent;

    AnswerStreamTickListener(AnswerStreamCallback owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String chunk) {
        this.parent.streamingBotMsg.content = chunk + " ●";
        // The adapter can be null, so it is checked before notifyDataSetChanged.
        if (MainActivity.getChatAdapter(this.parent.activity) != null) {
            MainActivity.getChatAdapter(this.parent.activity).notifyDataSetChanged();
        }
        MainActivity.scrollChatToEnd(this.parent.activity);
    }
}
