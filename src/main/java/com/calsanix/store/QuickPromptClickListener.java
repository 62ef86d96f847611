/*
 * Handles a tap on a preset question. It writes the stored query into the AI input field and sends
 * it through sendAiQuestionFromInput, and does nothing while that field is null.
 */
package com.calsanix.store;

import android.view.View;

class QuickPromptClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String query;

    QuickPromptClickListener(MainActivity activity, String str) {
        this.activity = activity;
        this.query = str;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.mEditAiInput != null) {
            this.activity.mEditAiInput.setText(this.query);
            this.activity.sendAiQuestionFromInput();
        }
    }
}
