/*
 * One turn of the voice conversation: what the user said, the bot that answers and the turn's id,
 * which its tick listener AltVoiceTurnTickListener checks so a stale turn writes nothing.
 */
package com.calsanix.store;

class AltVoiceTurn {
    final MainActivity activity;
    final int myTurnId;
    final String botTitle;
    final String captured;
    final AiTutorHelper.PersonaSpec pSpec;

    AltVoiceTurn(MainActivity activity, int myTurnId, String botTitle, String captured, AiTutorHelper.PersonaSpec pSpec) {
        this.activity = activity;
        this.myTurnId = myTurnId;
        this.botTitle = botTitle;
        this.captured = captured;
        this.pSpec = pSpec;
    }
}
