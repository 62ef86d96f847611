/*
 * Streaming tick listener for the chat list. Each tick replaces the streaming bot message's
 * content with the chunk plus a trailing ● marker, redraws the adapter from access$8200 when it
 * exists, and then calls access$9300.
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
        if (MainActivity.access$8200(this.parent.activity) != null) {
            MainActivity.access$8200(this.parent.activity).notifyDataSetChanged();
        }
        MainActivity.access$9300(this.parent.activity);
    }
}
