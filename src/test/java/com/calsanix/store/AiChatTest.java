/*
 * The AI tutor's chat, driven through the AI screen against the AI backend's stand-in
 * (stubs/ai_stub.py): streamed answers, quick prompts, attachments, row actions and the header.
 */
package com.calsanix.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * NATIVE graphics mode gives Bitmap real pixel and PNG encoding, which the attachment test needs
 * to write a decodable image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiChatTest {

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Idling the main looper after the click lets the posted work of opening the AI screen finish
     * before assertions.
     */
    private static MainActivity openAi(MainActivity a) {
        a.findViewById(R.id.btn_nav_ai).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Runs the main looper's tasks one at a time, asking after each, for up to 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s; tasks run one at a time so the condition is
        // checked between them and short-lived states such as a partial " ●" answer can be seen.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            while (!main.isIdle() && !done.getAsBoolean()) main.runOneTask();
        }
        // Fails the test if the condition never held within the limit.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Does not idle the looper, so callers can see the state right after the send click.
     */
    private static void ask(MainActivity a, String question) {
        ((EditText) a.findViewById(R.id.edit_ai_input)).setText(question);
        a.findViewById(R.id.btn_ai_send).performClick();
    }

    /**
     * Assumes at least one message exists; an empty list makes the index -1 and the get call
     * throws.
     */
    private static String last(MainActivity a) {
        return a.mAiMessages.get(a.mAiMessages.size() - 1).content;
    }

    /** Waits until the last answer stands whole. */
    private static void waitAnswer(MainActivity a) throws InterruptedException {
        // An answer starting with "⏳" is still pending and one ending with "●" is still streaming;
        // neither counts as whole.
        waitFor(() -> !last(a).startsWith("⏳") && !last(a).endsWith("●"));
    }

    /**
     * Builds a fresh row view from the adapter for the position instead of reading an on-screen
     * child, so rows off screen can be checked too.
     */
    private static View row(MainActivity a, int position) {
        ListView list = a.findViewById(R.id.list_ai_chat);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void askStreamsTheBackendsAnswerIntoTheBotBubble() throws Exception {
        MainActivity a = openAi(start());
        // Model and subject are saved before asking so the answer can echo them as "[gpt-4o]" and
        // "Môn physics".
        AiTutorHelper.setSavedAiModel(a, "gpt-4o");
        AiTutorHelper.setSavedSubject(a, "physics");
        ask(a, "Vì sao trời xanh?");
        assertEquals("", ((EditText) a.findViewById(R.id.edit_ai_input)).getText().toString());
        assertEquals("Vì sao trời xanh?", ((TextView) row(a, 0).findViewById(R.id.txt_ai_user_msg)).getText().toString());

        // A one-element array lets the lambda record that a partial answer was seen.
        boolean[] sawPart = {false};
        waitFor(() -> {
            if (last(a).endsWith(" ●")) sawPart[0] = true;
            return !last(a).startsWith("⏳") && !last(a).endsWith("●");
        });
        assertTrue("the answer streamed in parts", sawPart[0]);
        String answer = ((TextView) row(a, 1).findViewById(R.id.txt_ai_bot_msg)).getText().toString();
        // "Đã đọc 0 tin nhắn" shows the first question went out with no earlier messages.
        assertTrue(answer, answer.contains("\"Vì sao trời xanh?\"") && answer.contains("[gpt-4o]")
                && answer.contains("Môn physics") && answer.contains("Đã đọc 0 tin nhắn"));

        // The next question goes with the conversation so far.
        ask(a, "Còn hoàng hôn?");
        waitAnswer(a);
        // Two questions and two answers make four messages, and the second answer reports reading
        // the two earlier ones.
        assertEquals(4, a.mAiMessages.size());
        assertTrue(last(a), last(a).contains("Đã đọc 2 tin nhắn"));
    }

    @Test
    public void emptyInputShowsAToastAndSendsNothing() {
        MainActivity a = openAi(start());
        ask(a, "   ");
        assertEquals("Vui lòng nhập câu hỏi!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.mAiMessages.isEmpty());
    }

    @Test
    public void backendFailureIsShownAndTheChatGoesOn() throws Exception {
        MainActivity a = openAi(start());
        String url = System.getProperty("ai.url");
        // The backend URL is pointed at an address where the request is expected to fail, and
        // restored in finally so later tests reach the backend again.
        System.setProperty("ai.url", "http://127.0.0.1:9");
        try {
            ask(a, "Xin chào");
            waitAnswer(a);
        } finally {
            System.setProperty("ai.url", url);
        }
        String shown = ((TextView) row(a, 1).findViewById(R.id.txt_ai_bot_msg)).getText().toString();
        assertTrue(shown, shown.startsWith("⚠️ Lỗi gia sư AI"));
        // A new question after the error still gets a normal answer, so one failure does not stop
        // the chat.
        ask(a, "Bạn khỏe không?");
        waitAnswer(a);
        assertTrue(last(a).contains("\"Bạn khỏe không?\""));
    }

    @Test
    public void quickPromptOfTheSubjectSendsOnATap() throws Exception {
        MainActivity a = start();
        // The subject is saved before the screen opens so its quick prompts are built for cooking;
        // three buttons are expected.
        AiTutorHelper.setSavedSubject(a, "cooking");
        openAi(a);
        ViewGroup prompts = a.findViewById(R.id.layout_ai_quick_prompts);
        assertEquals(3, prompts.getChildCount());
        Button first = (Button) prompts.getChildAt(0);
        assertEquals("Cách nấu phở bò tại nhà", first.getText().toString());
        first.performClick();
        // A tap sends at once: the prompt text becomes the first message without touching the
        // input box.
        assertEquals("Cách nấu phở bò tại nhà", a.mAiMessages.get(0).content);
        waitAnswer(a);
        assertTrue(last(a), last(a).contains("\"Cách nấu phở bò tại nhà\"") && last(a).contains("Môn cooking"));
    }

    @Test
    public void attachedImageIsPreviewedAndGoesWithTheNextQuestion() throws Exception {
        MainActivity a = openAi(start());
        a.findViewById(R.id.btn_ai_attach).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[1]);

        // A file of text bytes named .png must be rejected with a toast while the preview stays
        // hidden.
        File bad = new File(a.getCacheDir(), "hong.png");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("không phải ảnh".getBytes("UTF-8"));
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("⚠️ Không đọc được tệp đã chọn!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.layout_ai_attach_preview).getVisibility());

        File png = new File(a.getCacheDir(), "anh.png");
        // A 64 by 48 red bitmap is written as a real PNG so the pick succeeds and the preview
        // shows.
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_ai_attach_preview).getVisibility());
        assertEquals("📷 Ảnh từ Thư viện", ((TextView) a.findViewById(R.id.txt_ai_attach_label)).getText().toString());

        ask(a, "Đây là gì?");
        // Sending clears the preview, and the attachment's label moves to the user's row as its
        // media tag.
        assertEquals(View.GONE, a.findViewById(R.id.layout_ai_attach_preview).getVisibility());
        View user = row(a, 0);
        TextView tag = user.findViewById(R.id.txt_ai_user_media_tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("📷 Ảnh từ Thư viện", tag.getText().toString());
        user.findViewById(R.id.img_ai_user_media).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        waitAnswer(a);
        // The test expects image/jpeg in the answer even though the picked file was a PNG.
        assertTrue(last(a), last(a).contains("Kèm image/jpeg"));
    }

    @Test
    public void copyAndRegenerateTheLastAnswer() throws Exception {
        MainActivity a = openAi(start());
        ask(a, "Một cộng một?");
        waitAnswer(a);
        ask(a, "Hai cộng hai?");
        waitAnswer(a);
        String answer = last(a);

        // Row 3 is the second answer; copying puts its exact text on the clipboard.
        row(a, 3).findViewById(R.id.btn_ai_copy_msg).performClick();
        ClipboardManager cb = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(answer, cb.getPrimaryClip().getItemAt(0).getText().toString());

        // Regenerate is hidden on the earlier answer at row 1 and is tapped on the last one at row
        // 3.
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.btn_ai_regen_msg).getVisibility());
        row(a, 3).findViewById(R.id.btn_ai_regen_msg).performClick();
        // Regenerating replaces the last answer in place: the count stays at four and the last
        // message turns back into a pending "⏳".
        assertEquals(4, a.mAiMessages.size());
        assertTrue(last(a).startsWith("⏳"));
        waitAnswer(a);
        assertEquals(4, a.mAiMessages.size());
        // The new answer is for the same last question and still reports two earlier messages
        // read.
        assertTrue(last(a), last(a).contains("\"Hai cộng hai?\"") && last(a).contains("Đã đọc 2 tin nhắn"));
    }

    @Test
    public void headerShowsTheSavedBotAndSubject() {
        MainActivity a = start();
        // Persona and subject are saved before the screen opens so the header is built from them.
        AiTutorHelper.setSavedPersona(a, "teacher");
        AiTutorHelper.setSavedSubject(a, "english");
        openAi(a);
        assertEquals("teacher", a.mActiveBotKey);
        assertEquals("👩‍🏫", ((TextView) a.findViewById(R.id.txt_ai_bot_icon)).getText().toString());
        assertEquals("Cô Giáo", ((TextView) a.findViewById(R.id.txt_ai_bot_name)).getText().toString());
        assertEquals("🇬🇧 Tiếng Anh", ((TextView) a.findViewById(R.id.txt_ai_subject)).getText().toString());

        AiTutorHelper.setBotCustomName(a, "Thầy Ba");
        // Opening the screen again redraws the header, which now shows the custom name in place of
        // the persona's own.
        openAi(a);
        assertEquals("Thầy Ba", ((TextView) a.findViewById(R.id.txt_ai_bot_name)).getText().toString());
    }

    @Test
    public void autonomousActionSavesTheModelOrToastsTheError() throws Exception {
        MainActivity a = openAi(start());
        boolean[] done = {false};
        // The "add_model" action saves its model as the current AI model and then runs the
        // callback.
        AiTutorHelper.postAutonomousActionAsync(a, "add_model", "tiny-llm", "Mô hình nhỏ", "https://github.com/x/tiny-llm",
                () -> done[0] = true);
        waitFor(() -> done[0]);
        assertEquals("tiny-llm", AiTutorHelper.getSavedAiModel(a));

        done[0] = false;
        // An unknown action shows an error toast instead of running the callback.
        AiTutorHelper.postAutonomousActionAsync(a, "xoa_het", "tiny-llm", "", "", () -> done[0] = true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Yêu cầu không hợp lệ"));
        // The callback never ran for the rejected action.
        assertFalse(done[0]);
    }
}
