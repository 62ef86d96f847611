/*
 * One turn of the voice conversation: what the user said, the bot that answers and the turn's id,
 * which its tick listener VoiceTurnTickListener checks so a stale turn writes nothing.
 */
package com.calsanix.store;

class VoiceTurn {
    final MainActivity activity;
    final int myTurnId;
    final String botTitle;
    final String spokenText;
    final AiTutorHelper.PersonaSpec pSpec;

    VoiceTurn(MainActivity activity, int myTurnId, String botTitle, String spokenText, AiTutorHelper.PersonaSpec pSpec) {
        this.activity = activity;
        this.myTurnId = myTurnId;
        this.botTitle = botTitle;
        this.spokenText = spokenText;
        this.pSpec = pSpec;
    }
}
