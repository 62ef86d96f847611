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
    final Button btnVcatDevice;
    final Runnable openFilteredVoicePicker;
    final Runnable refreshDlgLabels;
    final Runnable triggerVoicePreview;

    VoiceFilterClickListener(MainActivity activity, Button btnVcatFemale, Button btnVcatMale, Button btnVcatDevice, String[] activeVoiceGroup, Runnable refreshDlgLabels, Runnable openFilteredVoicePicker, Runnable triggerVoicePreview) {
        this.activity = activity;
        this.btnVcatFemale = btnVcatFemale;
        this.btnVcatMale = btnVcatMale;
        this.btnVcatDevice = btnVcatDevice;
        this.activeVoiceGroup = activeVoiceGroup;
        this.refreshDlgLabels = refreshDlgLabels;
        this.openFilteredVoicePicker = openFilteredVoicePicker;
        this.triggerVoicePreview = triggerVoicePreview;
    }

    @Override
    public void onClick(View view) {
        String group;
        if (view == this.btnVcatFemale) {
            group = "female";
        } else if (view == this.btnVcatMale) {
            group = "male";
        } else {
            // Any view other than the three buttons selects "all", and the device button maps to
            // "device".
            group = view == this.btnVcatDevice ? "device" : "all";
        }
        this.activeVoiceGroup[0] = group;
        this.refreshDlgLabels.run();
        this.openFilteredVoicePicker.run();
    }
}
