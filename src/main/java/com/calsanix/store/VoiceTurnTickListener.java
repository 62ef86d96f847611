/*
 * Streaming tick listener for the voice conversation screen. Each chunk is passed to showVoiceUi
 * as a "speaking" status that shows the user's spoken text and the bot's partial reply with a
 * trailing marker.
 */
package com.calsanix.store;

class VoiceTurnTickListener implements MainActivity.TextTickListener {
    final VoiceTurn parent;

    VoiceTurnTickListener(VoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String chunk) {
        // Ticks are dropped when isPersonaMode is false or myTurnId no longer equals
        // mVoiceTurnId, so text from an earlier turn cannot overwrite a newer one.
        if (!MainActivity.isPersonaMode(this.parent.activity) || this.parent.myTurnId != this.parent.activity.mVoiceTurnId) {
            return;
        }

        MainActivity.showVoiceUi(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.spokenText + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + chunk + " ●");
    }
}
