/*
 * Streaming tick listener for a voice turn. It shows each partial reply through showVoiceUi as a
 * "speaking" status, placed after the captured user speech and the persona icon and title.
 */
package com.calsanix.store;

class AltVoiceTurnTickListener implements MainActivity.TextTickListener {
    final AltVoiceTurn parent;

    AltVoiceTurnTickListener(AltVoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String t) {
        // A tick is ignored unless isPersonaMode is true and myTurnId still equals getVoiceTurnId,
        // which stops stale turns from updating the screen.
        if (!MainActivity.isPersonaMode(this.parent.activity) || this.parent.myTurnId != MainActivity.getVoiceTurnId(this.parent.activity)) {
            return;
        }

        MainActivity.showVoiceUi(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.captured + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + t + " ●");
    }
}
