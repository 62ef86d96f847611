/*
 * Updates the voice-chat status as a reply streams in. Each tick passes the captured user text,
 * persona icon, bot title and current chunk with a trailing marker to access$6100.
 */
package com.calsanix.store;

class ThirdAltVoiceTurnTickListener implements MainActivity.TextTickListener {
    final /* synthetic */ ThirdAltVoiceTurn parent;

    ThirdAltVoiceTurnTickListener(ThirdAltVoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String t) {
        // The tick is discarded if access$5200 is false or myTurnId2 no longer matches
        // access$10300, so a newer turn's text is never replaced by an older one.
        if (!MainActivity.access$5200(this.parent.activity) || this.parent.myTurnId2 != MainActivity.access$10300(this.parent.activity)) {
            return;
        }

        MainActivity.access$6100(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.captured + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + t + " ●");
    }
}
