/*
 * Shows streamed reply text during voice chat. Each tick calls access$6100 with a "speaking"
 * status that combines the captured user phrase with the bot's partial answer and a trailing
 * marker.
 */
package com.calsanix.store;

class SecondAltVoiceTurnTickListener implements MainActivity.TextTickListener {
    final /* synthetic */ SecondAltVoiceTurn parent;

    SecondAltVoiceTurnTickListener(SecondAltVoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String t) {
        // Stops early when access$5200 is false or the turn id captured in myTurnId2 differs from
        // access$10300, so a superseded turn writes nothing.
        if (!MainActivity.access$5200(this.parent.activity) || this.parent.myTurnId2 != MainActivity.access$10300(this.parent.activity)) {
            return;
        }

        MainActivity.access$6100(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.captured + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + t + " ●");
    }
}
