/*
 * Streaming tick listener for the voice conversation screen. Each chunk is passed to access$5900
 * as a "speaking" status that shows the user's spoken text and the bot's partial reply with a
 * trailing marker.
 */
package com.calsanix.store;

class VoiceTurnTickListener implements MainActivity.TextTickListener {
    final /* synthetic */ VoiceTurn parent;

    VoiceTurnTickListener(VoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String chunk) {
        // Ticks are dropped when access$5000 is false or myTurnId no longer equals
        // mOwnerVoiceSamples, so text from an earlier turn cannot overwrite a newer one.
        if (!MainActivity.access$5000(this.parent.activity) || this.parent.myTurnId != this.parent.activity.mOwnerVoiceSamples) {
            return;
        }

        MainActivity.access$5900(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.spokenText + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + chunk + " ●");
    }
}
