/*
 * Listener of the voice conversation's speech recognizer: hands the partial and final transcripts
 * and the errors to MainActivity, which runs the turn-taking.
 */
package com.calsanix.store;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

class VoiceRecognitionListener implements RecognitionListener {
    final MainActivity activity;

    VoiceRecognitionListener(MainActivity activity) {
        this.activity = activity;
    }

    /** The best transcript of a result bundle, or "" when there is none. */
    static String bestText(Bundle results) {
        ArrayList<String> texts = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() || texts.get(0) == null ? "" : texts.get(0);
    }

    // The conversation needs only the transcripts and the errors; the other events change nothing.
    @Override public void onReadyForSpeech(Bundle params) { }
    @Override public void onBeginningOfSpeech() { }
    @Override public void onRmsChanged(float rmsdB) { }
    @Override public void onBufferReceived(byte[] buffer) { }
    @Override public void onEndOfSpeech() { }
    @Override public void onEvent(int eventType, Bundle params) { }

    @Override public void onError(int error) {
        activity.onVoiceError(error);
    }

    @Override public void onPartialResults(Bundle partialResults) {
        activity.onVoicePartialResult(bestText(partialResults));
    }

    @Override public void onResults(Bundle results) {
        activity.onVoiceResult(bestText(results));
    }
}
