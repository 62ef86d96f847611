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

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        AiTutorHelper.resetSettingsToDefault(this.parent.activity);
        // These reads must come after resetSettingsToDefault, so the activity gets the restored
        // values and not the old ones.
        MainActivity.access$5302(this.parent.activity, AiTutorHelper.getSavedPersona(this.parent.activity));
        MainActivity.access$8202(this.parent.activity, AiTutorHelper.getSavedLang(this.parent.activity));
        MainActivity.access$4602(this.parent.activity, AiTutorHelper.getSavedVoice(this.parent.activity));
        MainActivity.access$8102(this.parent.activity, AiTutorHelper.getSavedSubject(this.parent.activity));
        MainActivity.access$4702(this.parent.activity, AiTutorHelper.getSavedSpeed(this.parent.activity));
        this.parent.editUserName.setText("");
        this.parent.editUserBio.setText("");
        // editBotCustomName may be null, unlike the other two fields, which are cleared without a
        // check.
        if (this.parent.editBotCustomName != null) {
            this.parent.editBotCustomName.setText("");
        }
        // Uses the subject read back through access$8100 just after it was set from the saved
        // subject.
        this.parent.activeDomainGroup[0] = AiTutorHelper.getSubjectSpec(MainActivity.access$8100(this.parent.activity)).group;
        this.parent.activity.onChatGptPrimaryActionClicked();
        MainActivity.access$8400(this.parent.activity);
        this.parent.refreshDlgLabels.run();
        Toast.makeText(this.parent.activity, "✔ Đã khôi phục cài đặt gốc!", 0).show();
    }
}
