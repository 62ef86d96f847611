/*
 * Tests the AI screen's voice features against Robolectric shadows. The microphone is fed a
 * synthesized tone through ShadowAudioRecord, speech results are injected into the shadow
 * SpeechRecognizer, and spoken text is observed through ShadowTextToSpeech. Setup grants the
 * record-audio permission before building the activity and opening the AI screen, and teardown
 * clears the audio source so one test's tone cannot reach the next. Answers are produced off the
 * main thread, so waitUntil alternates sleeping with idling the main looper. The checks rely on
 * each answer quoting the question it replies to.
 */
package com.calsanix.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The AI tutor's voice: reading aloud, cloning and mimicking a voice, the voice conversation. */
@RunWith(RobolectricTestRunner.class)
public class AiVoiceTest {
    MainActivity activity;

    @Before
    public void openAiScreen() {
        // Granting before the activity is built means the recording paths find the permission
        // already held. The conversation test revokes it on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_nav_ai).performClick();
    }

    @After
    public void quietMic() {
        // With no source set, the shadow microphone yields no audio, which the clone test uses as
        // its silent case.
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears a tone of hz for the given seconds, then nothing more. */
    static void micHears(double hz, double seconds) {
        int total = (int) (16000 * seconds);
        // The position is held in a one-element array so that the anonymous source can advance it
        // between reads.
        int[] pos = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] buf, int off, int size, boolean blocking) {
                // Each read is clamped to the samples left. Once none remain, -1 is returned,
                // which ends the data.
                int n = Math.min(size, total - pos[0]);
                if (n <= 0) return -1;
                // The sine wave has amplitude 8000, well inside the short range. The index pos[0]
                // + i keeps the phase continuous across separate reads.
                for (int i = 0; i < n; i++) buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * (pos[0] + i) / 16000));
                pos[0] += n;
                return n;
            }
        });
    }

    /**
     * Checks before sleeping, so a condition that already holds returns at once. Otherwise it
     * waits at most 200 rounds of 50 ms.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Guards against null because no toast may have been shown yet.
     */
    static boolean toastHas(String text) {
        return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(text);
    }

    /** Types a question, sends it and waits for the whole answer. */
    void ask(String question) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edit_ai_input)).setText(question);
        activity.findViewById(R.id.btn_ai_send).performClick();
        // The answer counts as complete once the last message's spoken text contains the question.
        // This relies on replies quoting the question.
        waitUntil(() -> activity.mAiMessages.get(activity.mAiMessages.size() - 1).ttsText.contains(question));
    }

    @Test
    public void answersAreReadAloudWhenTheToggleIsOnAndTheInterruptStopsThem() throws Exception {
        // With reading on, the toggle shows the current voice's name; a click switches it to the
        // muted label.
        Button toggle = activity.findViewById(R.id.btn_ai_tts_toggle);
        assertEquals("🔊 Nữ Emma", toggle.getText().toString());
        toggle.performClick();
        assertEquals("🔇 Tắt đọc", toggle.getText().toString());
        ask("Câu một");
        // While reading is off, no TextToSpeech instance is created at all, not merely a silent
        // one.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

        toggle.performClick();
        ask("Câu hai");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow engine does not initialise by itself. Delivering SUCCESS by hand lets the
        // queued answer be spoken and its text and Vietnamese locale be checked.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.getLastSpokenText().contains("hỏi: \"Câu hai\""));
        assertEquals("vi", tts.getCurrentLanguage().getLanguage());
        View interrupt = activity.findViewById(R.id.btn_ai_interrupt);
        // One task at a time, until the utterance's start reaches the screen (its end is queued after).
        for (int i = 0; i < 20 && interrupt.getVisibility() != View.VISIBLE; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        TextView status = activity.findViewById(R.id.txt_ai_status);
        assertEquals(View.VISIBLE, interrupt.getVisibility());
        assertEquals("🔊 Mèo Gia Sư đang nói...", status.getText().toString());

        // The interrupt stops the engine, hides the interrupt button again and returns the status
        // to the listening state.
        interrupt.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tts.isStopped());
        assertEquals(View.GONE, interrupt.getVisibility());
        assertTrue(status.getText().toString().startsWith("🎧"));
    }

    /** Settings ⚙️ → 👩 Nữ → "🎤 Ghi âm 5 giây để nhân bản giọng mới". */
    static void recordNewVoice(View femaleButton) {
        // Idling lets the category list show. Item 0 is the entry that records a new voice to
        // clone.
        femaleButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }

    @Test
    public void cloneRecordsFiveSecondsAndMakesTheVoiceCurrent() throws Exception {
        // The settings dialog stays open, so one female-category button serves all three
        // recordings.
        activity.findViewById(R.id.btn_ai_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View female = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ai_vcat_female);
        // A 6-second tone outlasts the 5-second recording, so the clip is full length.
        micHears(220, 6);
        recordNewVoice(female);
        // The first clone gets the default name numbered 1. Its key starts with "vieneu_", and it
        // becomes the saved voice and the toggle's label.
        waitUntil(() -> toastHas("✅ Đã ghi nhớ & bắt chước giọng: Giọng của tôi 1"));
        List<AiTutorHelper.ClonedVoiceItem> saved = AiTutorHelper.getSavedClonedVoices(activity);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).voiceKey.startsWith("vieneu_"));
        assertEquals(saved.get(0).voiceKey, AiTutorHelper.getSavedVoice(activity));
        assertEquals("🔊 Giọng của tôi 1", ((Button) activity.findViewById(R.id.btn_ai_tts_toggle)).getText().toString());

        ShadowAudioRecord.clearSource(); // silence
        recordNewVoice(female);
        // With silence, cloning stops with the no-audio toast.
        waitUntil(() -> toastHas("Không thu được âm thanh"));

        micHears(220, 1); // too short for VieNeu
        recordNewVoice(female);
        waitUntil(() -> toastHas("Lỗi nhân bản giọng: Mẫu giọng quá ngắn"));
        // The failed attempts saved nothing, so only the first clone remains.
        assertEquals(1, AiTutorHelper.getSavedClonedVoices(activity).size());
    }

    @Test
    public void mimicPicksThePresetNearestToThePitch() throws Exception {
        Button toggle = activity.findViewById(R.id.btn_ai_tts_toggle);
        activity.findViewById(R.id.btn_ai_settings).performClick();
        View mimic = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ai_voice_mimic);
        micHears(600, 4);
        mimic.performClick();
        waitUntil(() -> toastHas("Nam Remy"));
        assertEquals("nam_remy", AiTutorHelper.getSavedVoice(activity));
        assertEquals("🔊 Nam Remy", toggle.getText().toString());

        // With too little audio, mimic reports that the sample was unclear and leaves the saved
        // voice unchanged.
        micHears(1500, 0.08); // two frames only
        mimic.performClick();
        waitUntil(() -> toastHas("Chưa nghe rõ giọng mẫu"));
        assertEquals("nam_remy", AiTutorHelper.getSavedVoice(activity));
    }

    /**
     * Wraps the words as a single recognition result and fires onResults as if the recognizer had
     * heard them.
     */
    static void hear(SpeechRecognizer recognizer, String words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        shadowOf(recognizer).triggerOnResults(results);
    }

    @Test
    public void voiceConversationAnswersSpeaksAndListensAgain() throws Exception {
        // The permission is denied first so that the voice-mode button requests it. The grant is
        // then delivered by hand with REQ_VOICE_MIC, which opens the voice panel.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.btn_ai_voice_mode).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(MainActivity.REQ_VOICE_MIC, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_ai_voice_panel).getVisibility());
        TextView title = activity.findViewById(R.id.txt_ai_voice_title);
        TextView transcript = activity.findViewById(R.id.txt_ai_voice_transcript);
        Button pause = activity.findViewById(R.id.btn_ai_voice_pause);

        // A turn in flight when the user pauses is stale: its answer never shows, and the mic stays shut.
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        hear(first, "Một cộng một bằng mấy");
        // Pausing right after the result makes that turn stale. The loop then lets 40 rounds pass,
        // each a 50 ms sleep plus 500 ms of looper time, so any answer or mic reopen would have
        // had time to surface.
        pause.performClick();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("⏸️ Đã tạm dừng", title.getText().toString());
        assertFalse(transcript.getText().toString().contains("hỏi:"));
        // No new recognizer was created during the pause, and the first one was destroyed.
        assertSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertTrue(shadowOf(first).isDestroyed());

        // A second click on the same button resumes listening with a fresh recognizer.
        pause.performClick();
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame(first, second);
        hear(second, "Hai cộng hai bằng mấy");
        waitUntil(() -> transcript.getText().toString().endsWith(" ●")); // the answer streams in
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The answer is spoken exactly once, and the transcript ends with the spoken text.
        assertEquals(1, tts.getSpokenTextList().size());
        assertTrue(tts.getLastSpokenText().contains("hỏi: \"Hai cộng hai bằng mấy\""));
        assertTrue(transcript.getText().toString().endsWith(tts.getLastSpokenText()));

        // Spoken; the mic reopens once the recommended delay (1 s for the default 1.2 s pause) has passed.
        shadowOf(Looper.getMainLooper()).idle();
        // Right after speaking, the old recognizer is still the latest one. The hint announces the
        // delay before the mic reopens.
        assertSame(second, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("🎙️ Micro sẽ mở lại sau 1.0 giây...", ((TextView) activity.findViewById(R.id.txt_ai_voice_hint)).getText().toString());
        // Advancing the looper clock by the recommended delay reopens the mic with a new
        // recognizer, and the title switches back to listening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AiTutorHelper.getRecommendedResumeMicDelayMs(activity)));
        assertNotSame(second, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals("🎙️ Đang nghe bạn nói...", title.getText().toString());
    }
}
