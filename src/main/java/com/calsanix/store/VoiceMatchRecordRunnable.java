/*
 * Records a short sample from the microphone on a background thread and measures its pitch, then
 * hands the frame count and frequency to VoiceMatchResultRunnable on the main thread, which picks the
 * nearest preset voice.
 */
package com.calsanix.store;

import android.app.ProgressDialog;

class VoiceMatchRecordRunnable implements Runnable {
    final MainActivity activity;
    final ProgressDialog pd;
    final Runnable onMatchedCallback;

    VoiceMatchRecordRunnable(MainActivity activity, ProgressDialog pd, Runnable onMatchedCallback) {
        this.activity = activity;
        this.pd = pd;
        this.onMatchedCallback = onMatchedCallback;
    }

    @Override
    public void run() {
        double[] framesAndHz = activity.measureVoicePitch(MainActivity.MIMIC_RECORD_MS);
        activity.runOnUiThread(new VoiceMatchResultRunnable(this, (int) framesAndHz[0], framesAndHz[1]));
    }
}
