/*
 * The AI tutor's settings dialog, driven from the AI screen's settings button: profile, pickers,
 * subject, voice, reset and the GitHub repositories (stubs/github_stub.py and the AI stand-in).
 */
package com.calsanix.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AiSettingsTest {
    private MainActivity activity;
    /**
     * The settings dialog captured in openSettings. label and pick look views up in this dialog,
     * so the picker lists it opens never replace it as the dialog under test.
     */
    private AlertDialog settings;

    /**
     * Order matters: the settings button exists only on the AI screen, so the nav click comes
     * first, and latest() is read right after the settings click so the field holds the settings
     * dialog and not a later one.
     */
    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_nav_ai).performClick();
        activity.findViewById(R.id.btn_ai_settings).performClick();
        settings = latest();
    }

    /**
     * Returns the most recently shown alert dialog. Each nested picker, search box, result list or
     * confirmation becomes the latest in turn, so callers read it right after the click that
     * showed it.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the text from the settings dialog rather than the activity, so labels refreshed inside
     * the open dialog after a pick can be checked. It also reads EditText fields, since EditText
     * extends TextView.
     */
    private String label(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /** Taps a settings button, then an item of the list it opened. */
    private void pick(int buttonId, int item) {
        settings.findViewById(buttonId).performClick();
        // The item index is a position in the list dialog that the button just opened.
        shadowOf(latest()).clickOnItem(item);
        // Idling runs the work the pick posted to the main thread, so saved values and refreshed
        // labels are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 200 rounds with 50 ms sleeps, about ten seconds in all. Each round idles the
     * main looper so results posted from background threads are delivered. The final assert fails
     * the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) break;
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The padded name is expected to be stored trimmed. The bot name is expected both in storage
     * and on the AI screen's title. Saving closes the dialog and shows the saved toast.
     */
    @Test
    public void profileSaveStoresTheThreeFields() {
        ((EditText) settings.findViewById(R.id.edit_ai_user_name)).setText(" Lan ");
        ((EditText) settings.findViewById(R.id.edit_ai_user_bio)).setText("Học lớp 9");
        ((EditText) settings.findViewById(R.id.edit_ai_bot_name)).setText("Mèo Mun");
        settings.findViewById(R.id.btn_ai_settings_save).performClick();
        assertEquals("Lan", AiTutorHelper.getUserName(activity));
        assertEquals("Học lớp 9", AiTutorHelper.getUserBio(activity));
        assertEquals("Mèo Mun", AiTutorHelper.getBotCustomName(activity));
        assertEquals("Mèo Mun", ((TextView) activity.findViewById(R.id.txt_ai_bot_name)).getText().toString());
        assertFalse(settings.isShowing());
        assertEquals("✔ Đã lưu cài đặt AI thông minh!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ageAndGenderPicks() {
        // The picker positions map to stored keys: age item 0 gives "child" and gender item 2
        // gives "female". Each button's label then shows the chosen entry's text.
        pick(R.id.btn_ai_set_age, 0);
        pick(R.id.btn_ai_set_gender, 2);
        assertEquals("child", AiTutorHelper.getUserAge(activity));
        assertEquals("female", AiTutorHelper.getUserGender(activity));
        assertTrue(label(R.id.btn_ai_set_age).contains("Trẻ em"));
        assertTrue(label(R.id.btn_ai_set_gender).contains("Nữ"));
    }

    @Test
    public void chatModelAndReplyStylePicks() {
        // Model item 1 and reply-style item 2 store the keys checked below. The labels show
        // readable names rather than the keys.
        pick(R.id.btn_ai_set_model, 1);
        pick(R.id.btn_ai_set_reply_style, 2);
        assertEquals("gpt-4o", AiTutorHelper.getSavedAiModel(activity));
        assertEquals("detailed", AiTutorHelper.getSavedReplyStyle(activity));
        assertTrue(label(R.id.btn_ai_set_model).contains("GPT-4o (thông minh)"));
        assertTrue(label(R.id.btn_ai_set_reply_style).contains("Chi tiết"));
    }

    @Test
    public void languagePickAlsoKeepsTheTypedProfile() {
        ((EditText) settings.findViewById(R.id.edit_ai_user_name)).setText("Minh");
        // Picking a language is expected to also persist the name typed into the still-unsaved
        // profile field. It updates mAiLang on the activity as well as the saved value.
        pick(R.id.btn_ai_set_language, 1);
        assertEquals("en", AiTutorHelper.getSavedLang(activity));
        assertEquals("en", activity.mAiLang);
        assertEquals("Minh", AiTutorHelper.getUserName(activity));
        assertTrue(label(R.id.btn_ai_set_language).contains("English"));
    }

    @Test
    public void subjectGroupThenSubject() {
        // The work group button opens a subject list titled for that group. Item 2 becomes both
        // the saved subject and the activity's current subject.
        settings.findViewById(R.id.btn_ai_group_work).performClick();
        assertEquals("💼 Chuyên Môn Công Việc", shadowOf(latest()).getTitle().toString());
        shadowOf(latest()).clickOnItem(2);
        assertEquals("phone_repair", AiTutorHelper.getSavedSubject(activity));
        assertEquals("phone_repair", activity.mAiCurrentSubject);
        assertTrue(label(R.id.txt_ai_set_subject).contains("Sửa chữa điện thoại"));
        // The chosen group's button is marked with a check prefix, which shows which group holds
        // the current subject.
        assertTrue(label(R.id.btn_ai_group_work).startsWith("✔"));
        assertEquals("🔧 Sửa chữa điện thoại", ((TextView) activity.findViewById(R.id.txt_ai_subject)).getText().toString());
        // The AI screen's quick-prompt row is rebuilt for the new subject: its first button
        // carries the first prompt that getQuickPrompts returns for that subject.
        android.widget.Button prompt = (android.widget.Button)
                ((android.view.ViewGroup) activity.findViewById(R.id.layout_ai_quick_prompts)).getChildAt(0);
        assertEquals(AiTutorHelper.getQuickPrompts("phone_repair")[0], prompt.getText().toString());
    }

    @Test
    public void voicePresetSpeedAndPause() {
        // The male category lists five presets. Item 3 is checked by its text before it is
        // clicked.
        settings.findViewById(R.id.btn_ai_vcat_male).performClick();
        CharSequence[] items = shadowOf(latest()).getItems();
        assertEquals(5, items.length);
        assertEquals("Nam Remy", items[3].toString());
        shadowOf(latest()).clickOnItem(3);
        // Speed item 3 stores 1.5f, and silence-wait item 3 stores 2500 ms, which the label shows
        // as 2.5 seconds.
        pick(R.id.btn_ai_set_speed, 3);
        pick(R.id.btn_ai_set_vad, 3);
        assertEquals("nam_remy", AiTutorHelper.getSavedVoice(activity));
        assertEquals("nam_remy", activity.mAiVoiceKey);
        assertEquals(1.5f, AiTutorHelper.getSavedSpeed(activity), 0f);
        assertEquals(2500, AiTutorHelper.getSavedVadSilenceMs(activity));
        assertTrue(label(R.id.txt_ai_set_voice).contains("Nam Remy"));
        assertTrue(label(R.id.btn_ai_set_speed).contains("1.5x"));
        assertTrue(label(R.id.btn_ai_set_vad).contains("2.5 giây"));
    }

    /**
     * Several settings are changed first so the reset has something to undo. The name assert
     * confirms that the language pick already persisted the typed name, so the reset must clear a
     * stored value.
     */
    @Test
    public void resetPutsEveryValueAndLabelBack() {
        ((EditText) settings.findViewById(R.id.edit_ai_user_name)).setText("Lan");
        pick(R.id.btn_ai_set_model, 2);
        pick(R.id.btn_ai_set_language, 2);
        assertEquals("Lan", AiTutorHelper.getUserName(activity));
        settings.findViewById(R.id.btn_ai_group_life).performClick();
        shadowOf(latest()).clickOnItem(1);
        settings.findViewById(R.id.btn_ai_vcat_female).performClick();
        shadowOf(latest()).clickOnItem(3);

        // Reset asks for confirmation first. Only the positive button of that confirmation
        // restores the defaults: an empty name, the mini model, Vietnamese, the math subject and
        // the Emma voice.
        settings.findViewById(R.id.btn_ai_reset).performClick();
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AiTutorHelper.getUserName(activity));
        assertEquals("gpt-4o-mini", AiTutorHelper.getSavedAiModel(activity));
        assertEquals("vi", activity.mAiLang);
        assertEquals("math", activity.mAiCurrentSubject);
        assertEquals("nu_emma", activity.mAiVoiceKey);
        // The reset also clears the name field in the still-open settings dialog, not only the
        // stored value.
        assertEquals("", label(R.id.edit_ai_user_name));
        assertTrue(label(R.id.btn_ai_set_model).contains("GPT-4o mini"));
        assertTrue(label(R.id.btn_ai_set_language).contains("Tiếng Việt"));
        assertTrue(label(R.id.txt_ai_set_subject).contains("Toán học"));
        // The study group gets the check mark because the default subject, math, is listed under
        // it.
        assertTrue(label(R.id.btn_ai_group_study).startsWith("✔"));
        assertTrue(label(R.id.txt_ai_set_voice).contains("Nữ Emma"));
        assertEquals("✔ Đã khôi phục cài đặt gốc!", ShadowToast.getTextOfLatestToast());
    }

    /** Types a query in the GitHub search box and waits for the result list; null when a toast came instead. */
    private AlertDialog searchGithub(String query) throws InterruptedException {
        // The search box's view is the EditText that receives the query.
        settings.findViewById(R.id.btn_ai_github_search).performClick();
        AlertDialog box = latest();
        ((EditText) shadowOf(box).getView()).setText(query);
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends when a new dialog (the result list) has replaced the search box as the
        // latest dialog, or when a toast starting with "Không" appears, which is the no-match
        // path.
        waitFor(() -> latest() != box || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Không"));
        // A null result tells the caller that no result list was shown.
        return latest() == box ? null : latest();
    }

    @Test
    public void githubRepoBecomesTheChatModel() throws InterruptedException {
        AlertDialog results = searchGithub("vietnamese llm");
        CharSequence[] items = shadowOf(results).getItems();
        // The search returns two repositories, and each item shows owner/name with its star count.
        assertEquals(2, items.length);
        assertTrue(items[0].toString().startsWith("🐙 vinai-research/PhoGPT (780⭐)"));
        shadowOf(results).clickOnItem(0);
        AlertDialog details = latest();
        assertEquals("vinai-research/PhoGPT", shadowOf(details).getTitle().toString());
        // The details dialog's positive button makes the repository the chat model. The model
        // label updates asynchronously, so the test polls for it. The saved model is the
        // repository's short name, without the owner.
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> label(R.id.btn_ai_set_model).contains("PhoGPT"));
        assertEquals("PhoGPT", AiTutorHelper.getSavedAiModel(activity));
    }

    @Test
    public void githubNoMatchThenFeatureInstall() throws InterruptedException {
        // A query with no match returns null and leaves the no-match toast as the latest one.
        assertEquals(null, searchGithub("zzqx không có"));
        assertEquals("Không tìm thấy repo phù hợp", ShadowToast.getTextOfLatestToast());

        // For the second OCR result, the neutral button installs the repository as a feature
        // instead. The chat model stays at the default mini model.
        shadowOf(searchGithub("ocr")).clickOnItem(1);
        latest().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> "✔ Đã cài đặt chức năng: vietocr".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("gpt-4o-mini", AiTutorHelper.getSavedAiModel(activity));
    }
}
