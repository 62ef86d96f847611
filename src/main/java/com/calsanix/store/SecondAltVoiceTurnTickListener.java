/*
 * Shows streamed reply text during voice chat. Each tick calls showVoiceUi with a "speaking"
 * status that combines the captured user phrase with the bot's partial answer and a trailing
 * marker.
 */
package com.calsanix.store;

class SecondAltVoiceTurnTickListener implements MainActivity.TextTickListener {
    final SecondAltVoiceTurn parent;

    SecondAltVoiceTurnTickListener(SecondAltVoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String t) {
        // Stops early when isPersonaMode is false or the turn id captured in myTurnId differs from
        // getVoiceTurnId, so a superseded turn writes nothing.
        if (!MainActivity.isPersonaMode(this.parent.activity) || this.parent.myTurnId != MainActivity.getVoiceTurnId(this.parent.activity)) {
            return;
        }

        MainActivity.showVoiceUi(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.captured + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + t + " ●");
    }
}
