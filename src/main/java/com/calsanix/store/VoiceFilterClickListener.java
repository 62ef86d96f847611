/*
 * Shared click handler for the voice category buttons. It maps the clicked button to a group name
 * and stores it in the one-element activeVoiceGroup array. It then refreshes the labels and opens
 * the filtered voice picker.
 */
package com.calsanix.store;

import android.view.View;
import android.widget.Button;

class VoiceFilterClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * A one-element array, so the chosen group is shared with the caller that passed it in.
     */
    final String[] activeVoiceGroup;
    final Button btnVcatFemale;
    final Button btnVcatMale;
    final Button btnVcatSpeed;
    final Runnable openFilteredVoicePicker;
    final Runnable refreshDlgLabels;
    final Runnable triggerVoicePreview;

    VoiceFilterClickListener(MainActivity activity, Button button, Button button2, Button button3, String[] strArr, Runnable runnable, Runnable runnable2, Runnable runnable3) {
        this.activity = activity;
        this.btnVcatFemale = button;
        this.btnVcatMale = button2;
        this.btnVcatSpeed = button3;
        this.activeVoiceGroup = strArr;
        this.refreshDlgLabels = runnable;
        this.openFilteredVoicePicker = runnable2;
        this.triggerVoicePreview = runnable3;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String group;
        if (view == this.btnVcatFemale) {
            group = "female";
        } else if (view == this.btnVcatMale) {
            group = "male";
        } else {
            // Any view other than the three buttons selects "all", and the speed button maps to
            // "device".
            group = view == this.btnVcatSpeed ? "device" : "all";
        }
        this.activeVoiceGroup[0] = group;
        this.refreshDlgLabels.run();
        this.openFilteredVoicePicker.run();
    }
}
