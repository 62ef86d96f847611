/*
 * Updates the voice-chat status as a reply streams in. Each tick passes the captured user text,
 * persona icon, bot title and current chunk with a trailing marker to showVoiceUi.
 */
package com.calsanix.store;

class ThirdAltVoiceTurnTickListener implements MainActivity.TextTickListener {
    final ThirdAltVoiceTurn parent;

    ThirdAltVoiceTurnTickListener(ThirdAltVoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String t) {
        // The tick is discarded if isPersonaMode is false or myTurnId no longer matches
        // getVoiceTurnId, so a newer turn's text is never replaced by an older one.
        if (!MainActivity.isPersonaMode(this.parent.activity) || this.parent.myTurnId != MainActivity.getVoiceTurnId(this.parent.activity)) {
            return;
        }

        MainActivity.showVoiceUi(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.captured + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + t + " ●");
    }
}
