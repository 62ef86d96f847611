/*
 * Confirms a settings reset. AiTutorHelper restores the stored defaults, then each value held in
 * MainActivity is reloaded from the saved settings. The profile fields are then cleared, the
 * domain group is recomputed, and the UI refreshes before a short confirmation toast.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.widget.Toast;

class ResetDefaultsConfirmListener implements DialogInterface.OnClickListener {
    final ResetDefaultsClickListener parent;

    ResetDefaultsConfirmListener(ResetDefaultsClickListener resetDefaultsClickListener) {
        this.parent = resetDefaultsClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AiTutorHelper.resetSettingsToDefault(this.parent.activity);
        // These reads must come after resetSettingsToDefault, so the activity gets the restored
        // values and not the old ones.
        MainActivity.setActiveBot(this.parent.activity, AiTutorHelper.getSavedPersona(this.parent.activity));
        MainActivity.setLanguage(this.parent.activity, AiTutorHelper.getSavedLang(this.parent.activity));
        MainActivity.setVoiceKey(this.parent.activity, AiTutorHelper.getSavedVoice(this.parent.activity));
        MainActivity.setSubject(this.parent.activity, AiTutorHelper.getSavedSubject(this.parent.activity));
        MainActivity.setSpeed(this.parent.activity, AiTutorHelper.getSavedSpeed(this.parent.activity));
        this.parent.editUserName.setText("");
        this.parent.editUserBio.setText("");
        // editBotCustomName may be null, unlike the other two fields, which are cleared without a
        // check.
        if (this.parent.editBotCustomName != null) {
            this.parent.editBotCustomName.setText("");
        }
        // Uses the subject read back through getSubject just after it was set from the saved
        // subject.
        this.parent.activeDomainGroup[0] = AiTutorHelper.getSubjectSpec(MainActivity.getSubject(this.parent.activity)).group;
        this.parent.activity.onChatGptPrimaryActionClicked();
        MainActivity.refreshSubjectViews(this.parent.activity);
        this.parent.refreshDlgLabels.run();
        Toast.makeText(this.parent.activity, "✔ Đã khôi phục cài đặt gốc!", Toast.LENGTH_SHORT).show();
    }
}
