/*
 * Runs when the user confirms resetting the settings. It clears the saved tutor settings and
 * copies the default persona, language, voice, subject and speed back into the activity. It
 * empties the user profile inputs and derives the domain group from the restored subject. It then
 * redraws the toggle UI and the dialog labels before a short toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.Toast;

class AltResetSettingsConfirmListener implements DialogInterface.OnClickListener {
    final AltResetSettingsClickListener parent;

    AltResetSettingsConfirmListener(AltResetSettingsClickListener owner) {
        this.parent = owner;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        // The reset comes before every getSaved* call, which depends on it to read defaults rather
        // than the old values.
        AiTutorHelper.resetSettingsToDefault(this.parent.activity);
        MainActivity.setActiveBot(this.parent.activity, AiTutorHelper.getSavedPersona(this.parent.activity));
        MainActivity.setLanguage(this.parent.activity, AiTutorHelper.getSavedLang(this.parent.activity));
        MainActivity.setVoiceKey(this.parent.activity, AiTutorHelper.getSavedVoice(this.parent.activity));
        MainActivity.setSubject(this.parent.activity, AiTutorHelper.getSavedSubject(this.parent.activity));
        MainActivity.setSpeed(this.parent.activity, AiTutorHelper.getSavedSpeed(this.parent.activity));
        this.parent.editUserName.setText("");
        this.parent.editUserBio.setText("");
        // A null check is needed because the custom bot-name input may not exist.
        if (this.parent.editBotCustomName != null) this.parent.editBotCustomName.setText("");
        // The group is written into slot 0 of an array that the enclosing dialog shares, so the
        // dialog's later reads use the restored subject.
        this.parent.activeDomainGroup[0] = AiTutorHelper.getSubjectSpec(MainActivity.getSubject(this.parent.activity)).group;
        this.parent.activity.updateAiTtsToggleUi();
        MainActivity.refreshSubjectViews(this.parent.activity);
        this.parent.refreshDlgLabels.run();
        Toast.makeText(this.parent.activity, "✔ Đã khôi phục cài đặt gốc!", Toast.LENGTH_SHORT).show();
    }
}
