/*
 * Runs when the user confirms the reset dialog. It resets the saved tutor settings to their
 * defaults, then reloads persona, language, voice, subject and speed from AiTutorHelper into the
 * activity. It then clears the profile text fields and recomputes the active domain group from the
 * reloaded subject. Finally it refreshes the TTS toggle and the dialog labels and shows a short
 * confirmation toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.Toast;

class ResetSettingsConfirmListener implements DialogInterface.OnClickListener {
    final ResetSettingsClickListener parent;

    ResetSettingsConfirmListener(ResetSettingsClickListener owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        // The reset has to run first, because the getSaved* reads below only return defaults once
        // it has.
        AiTutorHelper.resetSettingsToDefault(this.parent.activity);
        MainActivity.setActiveBot(this.parent.activity, AiTutorHelper.getSavedPersona(this.parent.activity));
        MainActivity.setLanguage(this.parent.activity, AiTutorHelper.getSavedLang(this.parent.activity));
        MainActivity.setVoiceKey(this.parent.activity, AiTutorHelper.getSavedVoice(this.parent.activity));
        MainActivity.setSubject(this.parent.activity, AiTutorHelper.getSavedSubject(this.parent.activity));
        MainActivity.setSpeed(this.parent.activity, AiTutorHelper.getSavedSpeed(this.parent.activity));
        this.parent.editUserName.setText("");
        this.parent.editUserBio.setText("");
        // The custom bot-name field is optional and may be null.
        if (this.parent.editBotCustomName != null) this.parent.editBotCustomName.setText("");
        // Slot 0 of the shared array is overwritten, so the enclosing dialog sees the group of the
        // default subject that was just read back through getSubject.
        this.parent.activeDomainGroup[0] = AiTutorHelper.getSubjectSpec(MainActivity.getSubject(this.parent.activity)).group;
        this.parent.activity.updateAiTtsToggleUi();
        MainActivity.refreshSubjectViews(this.parent.activity);
        this.parent.refreshDlgLabels.run();
        Toast.makeText(this.parent.activity, "✔ Đã khôi phục cài đặt gốc!", Toast.LENGTH_SHORT).show();
    }
}
