/*
 * Streaming tick listener for a voice turn. It shows each partial reply through access$6100 as a
 * "speaking" status, placed after the captured user speech and the persona icon and title.
 */
package com.calsanix.store;

class AltVoiceTurnTickListener implements MainActivity.TextTickListener {
    final /* synthetic */ AltVoiceTurn parent;

    AltVoiceTurnTickListener(AltVoiceTurn owner) {
        this.parent = owner;
    }

    @Override
    public void onTick(String t) {
        // A tick is ignored unless access$5200 is true and myTurnId2 still equals access$10300,
        // which stops stale turns from updating the screen.
        if (!MainActivity.access$5200(this.parent.activity) || this.parent.myTurnId2 != MainActivity.access$10300(this.parent.activity)) {
            return;
        }

        MainActivity.access$6100(this.parent.activity, "speaking", "🔊 " + this.parent.botTitle + " đang trò chuyện...", "Bạn nói chèn bất cứ lúc nào — AI sẽ dừng nói ngay lập tức để lắng nghe!", "🗣️ Bạn: \"" + this.parent.captured + "\"\n\n" + this.parent.pSpec.icon + " " + this.parent.botTitle + ": " + t + " ●");
    }
}
