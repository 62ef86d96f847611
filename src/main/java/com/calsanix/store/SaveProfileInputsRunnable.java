/*
 * Saves the profile fields from the settings dialog. The trimmed user name, bio and, when given,
 * bot name go to AiTutorHelper, then the chat header and list are redrawn.
 */
package com.calsanix.store;

import android.widget.EditText;

class SaveProfileInputsRunnable implements Runnable {
    final MainActivity activity;
    final EditText editBotCustomName;
    final EditText editUserBio;
    final EditText editUserName;

    SaveProfileInputsRunnable(MainActivity mainActivity, EditText editUserName, EditText editUserBio, EditText editBotCustomName) {
        this.activity = mainActivity;
        this.editUserName = editUserName;
        this.editUserBio = editUserBio;
        this.editBotCustomName = editBotCustomName;
    }

    @Override
    public void run() {
        AiTutorHelper.setUserName(this.activity, this.editUserName.getText().toString().trim());
        AiTutorHelper.setUserBio(this.activity, this.editUserBio.getText().toString().trim());
        // The bot-name field may be null; the stored bot name is then left untouched by this call.
        if (this.editBotCustomName != null) {
            AiTutorHelper.setBotCustomName(this.activity, this.editBotCustomName.getText().toString().trim());
        }
        // Runs only after all saves. The adapter refresh is skipped when no chat adapter is set,
        // otherwise existing rows are rebound.
        this.activity.updateAiBotHeaderAndControls();
        if (this.activity.mAiChatAdapter != null) {
            this.activity.mAiChatAdapter.notifyDataSetChanged();
        }
    }
}
