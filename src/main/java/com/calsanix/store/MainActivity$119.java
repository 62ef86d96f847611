/*
 * Saves the profile fields from the settings dialog. The trimmed user name, bio and, when given,
 * bot name go to AiTutorHelper, then the chat header and list are redrawn.
 */
package com.calsanix.store;

import android.widget.EditText;

class MainActivity$119 implements Runnable {
    final MainActivity this$0;
    final EditText val$editBotCustomName;
    final EditText val$editUserBio;
    final EditText val$editUserName;

    MainActivity$119(MainActivity mainActivity, EditText editUserName, EditText editUserBio, EditText editBotCustomName) {
        this.this$0 = mainActivity;
        this.val$editUserName = editUserName;
        this.val$editUserBio = editUserBio;
        this.val$editBotCustomName = editBotCustomName;
    }

    @Override
    public void run() {
        AiTutorHelper.setUserName(this.this$0, this.val$editUserName.getText().toString().trim());
        AiTutorHelper.setUserBio(this.this$0, this.val$editUserBio.getText().toString().trim());
        // The bot-name field may be null; the stored bot name is then left untouched by this call.
        if (this.val$editBotCustomName != null) {
            AiTutorHelper.setBotCustomName(this.this$0, this.val$editBotCustomName.getText().toString().trim());
        }
        // Runs only after all saves. The adapter refresh is skipped when no chat adapter is set,
        // otherwise existing rows are rebound.
        this.this$0.updateAiBotHeaderAndControls();
        if (this.this$0.mAiChatAdapter != null) {
            this.this$0.mAiChatAdapter.notifyDataSetChanged();
        }
    }
}
