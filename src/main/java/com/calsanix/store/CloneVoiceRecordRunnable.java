/*
 * Records about five seconds from the microphone into a WAV file on a background thread, then
 * hands the result to CloneRecordedRunnable on the main thread, which clones the voice under
 * voiceName. The progress dialog pd stays open until the clone answers.
 */
package com.calsanix.store;

import android.app.ProgressDialog;

import java.io.File;

class CloneVoiceRecordRunnable implements Runnable {
    final MainActivity activity;
    final ProgressDialog pd;
    final String voiceName;
    final Runnable onClonedCallback;

    CloneVoiceRecordRunnable(MainActivity activity, ProgressDialog pd, String voiceName, Runnable onClonedCallback) {
        this.activity = activity;
        this.pd = pd;
        this.voiceName = voiceName;
        this.onClonedCallback = onClonedCallback;
    }

    @Override
    public void run() {
        File wavFile = new File(activity.getCacheDir(), "clone_" + System.currentTimeMillis() + ".wav");
        boolean ok = activity.recordVoiceSample(wavFile, MainActivity.CLONE_RECORD_MS);
        activity.runOnUiThread(new CloneRecordedRunnable(this, ok, wavFile));
    }
}
