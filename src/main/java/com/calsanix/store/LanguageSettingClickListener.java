/*
 * Settings dialog button that lists the tutor's languages; LanguageChoiceClickListener applies the pick.
 */
package com.calsanix.store;

import android.content.DialogInterface;
import android.view.View;

class LanguageSettingClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Runnable refreshDlgLabels;
    final Runnable persistProfileInputs;

    LanguageSettingClickListener(MainActivity activity, Runnable refreshDlgLabels, Runnable persistProfileInputs) {
        this.activity = activity;
        this.refreshDlgLabels = refreshDlgLabels;
        this.persistProfileInputs = persistProfileInputs;
    }

    @Override
    public void onClick(View v) {
        MainActivity.showChoice(activity, "🌐 Ngôn ngữ gia sư", AiTutorHelper.languageTitles(),
                AiTutorHelper.languageIndex(activity.mAiLang), choiceHandler());
    }

    DialogInterface.OnClickListener choiceHandler() {
        return new LanguageChoiceClickListener(this);
    }
}
