/*
 * The AI tutor's tables, saved settings and calls to outside services. Settings and the user's
 * profile live in one SharedPreferences file; every network call runs on a background thread and
 * hands its result back on the main thread. Service addresses come from system properties
 * (ai.url, github.url, vieneu.url). GitHub's default is the real service's address; the AI backend's
 * and the voice clone service's defaults are placeholders under store.example.
 */
package com.calsanix.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every field and method of the class is static, so the settings helpers, the shared speech engine
 * and its state belong to the whole process, not to one activity.
 */
public class AiTutorHelper {

    /**
     * One preferences file holds the settings, the profile, the TTS switch and the cloned-voice
     * list, which is why resetSettingsToDefault must keep the list before clearing.
     */
    static final String PREFS = "ai_tutor_prefs";

    // ---------------------------------------------------------------- tables

    public static class SubjectSpec {
        public final String key;
        public final String menuTitle;
        /**
         * One of "study", "work" or "life" in SUBJECTS; getSubjectsByGroup compares it
         * case-sensitively.
         */
        public final String group;

        SubjectSpec(String key, String menuTitle, String group) {
            this.key = key;
            this.menuTitle = menuTitle;
            this.group = group;
        }
    }

    public static class PersonaSpec {
        public final String key;
        public final String icon;
        /**
         * The default bot name; getActiveBotDisplayName replaces it with the user's custom name
         * when one is set.
         */
        public final String displayName;

        PersonaSpec(String key, String icon, String displayName) {
            this.key = key;
            this.icon = icon;
            this.displayName = displayName;
        }
    }

    public static class AiModelSpec {
        public final String key;
        public final String menuTitle;

        AiModelSpec(String key, String menuTitle) {
            this.key = key;
            this.menuTitle = menuTitle;
        }
    }

    public static class LanguageSpec {
        public final String key;
        public final String menuTitle;

        LanguageSpec(String key, String menuTitle) {
            this.key = key;
            this.menuTitle = menuTitle;
        }
    }

    public static class VoiceSpec {
        public final String key;
        public final String shortLabel;
        /** "female", "male" or "device". */
        public final String group;

        VoiceSpec(String key, String shortLabel, String group) {
            this.key = key;
            this.shortLabel = shortLabel;
            this.group = group;
        }
    }

    public static class ClonedVoiceItem {
        public final String name;
        public final String voiceKey;
        /**
         * Day/month/year hours:minutes text as made by cloneVoiceWithVieneuAsync; an entry saved
         * without a date reads as an empty string.
         */
        public final String createdAt;

        ClonedVoiceItem(String name, String voiceKey, String createdAt) {
            this.name = name;
            this.voiceKey = voiceKey;
            this.createdAt = createdAt;
        }
    }

    /**
     * Gets null items with an error text, or items (possibly empty) with a null error; it is
     * always called on the main thread.
     */
    public interface GithubSearchCallback {
        void onResult(JSONArray items, String error);
    }

    /**
     * success is true only with a non-empty newKey; vnLabel receives the name the voice was saved
     * under.
     */
    public interface CloneVoiceCallback {
        void onResult(boolean success, String newKey, String vnLabel, String error);
    }

    /**
     * Order matters: entry 0 is the fallback of getSubjectSpec and so of getQuickPrompts, and each
     * key has a matching row in QUICK_PROMPTS.
     */
    public static final SubjectSpec[] SUBJECTS = {
            new SubjectSpec("math", "📐 Toán học", "study"),
            new SubjectSpec("literature", "📖 Ngữ văn", "study"),
            new SubjectSpec("english", "🇬🇧 Tiếng Anh", "study"),
            new SubjectSpec("physics", "⚛️ Vật lý", "study"),
            new SubjectSpec("chemistry", "🧪 Hóa học", "study"),
            new SubjectSpec("office", "💻 Tin học văn phòng", "work"),
            new SubjectSpec("sales", "🛒 Bán hàng & CSKH", "work"),
            new SubjectSpec("phone_repair", "🔧 Sửa chữa điện thoại", "work"),
            new SubjectSpec("chat", "💬 Trò chuyện", "life"),
            new SubjectSpec("health", "🩺 Sức khỏe", "life"),
            new SubjectSpec("cooking", "🍲 Nấu ăn", "life"),
    };

    /**
     * Entry 0 is the fallback of getPersonaSpec and is also DEFAULT_PERSONA.
     */
    public static final PersonaSpec[] PERSONAS = {
            new PersonaSpec("cute", "🐱", "Mèo Gia Sư"),
            new PersonaSpec("teacher", "👩‍🏫", "Cô Giáo"),
            new PersonaSpec("friend", "🧑", "Bạn Thân"),
    };

    /**
     * Index 0 is the fallback of getAiModelIndex, which compares the saved model with the key, not
     * the title.
     */
    public static final AiModelSpec[] AI_MODELS = {
            new AiModelSpec("gpt-4o-mini", "⚡ GPT-4o mini (nhanh)"),
            new AiModelSpec("gpt-4o", "🧠 GPT-4o (thông minh)"),
            new AiModelSpec("gemini-1.5-flash", "✨ Gemini 1.5 Flash"),
            new AiModelSpec("llama-3.1-8b", "🦙 Llama 3.1 8B"),
    };

    public static final LanguageSpec[] LANGUAGES = {
            new LanguageSpec("vi", "🇻🇳 Tiếng Việt"),
            new LanguageSpec("en", "🇬🇧 English"),
            new LanguageSpec("ja", "🇯🇵 日本語"),
            new LanguageSpec("ko", "🇰🇷 한국어"),
            new LanguageSpec("zh", "🇨🇳 中文"),
    };

    /**
     * The group decides both which voice menu lists a voice and the pitch speakPending uses;
     * "device" plays at normal pitch.
     */
    public static final VoiceSpec[] VOICES = {
            new VoiceSpec("nu_emma", "Nữ Emma", "female"),
            new VoiceSpec("nu_seraphina", "Nữ Seraphina", "female"),
            new VoiceSpec("nam_florian", "Nam Florian", "male"),
            new VoiceSpec("nam_remy", "Nam Remy", "male"),
            new VoiceSpec("nam_tongtai", "Nam Tổng Tài", "male"),
            new VoiceSpec("device", "Giọng máy", "device"),
    };

    /**
     * Each KEYS array pairs index by index with its LABELS array: pickers show the labels and
     * store the key at the picked index.
     */
    public static final String[] AGE_KEYS = {"child", "teen", "adult", "senior"};
    public static final String[] AGE_LABELS = {"👶 Trẻ em", "🧒 Thiếu niên", "🧑 Người lớn", "👴 Người cao tuổi"};
    public static final String[] GENDER_KEYS = {"unknown", "male", "female"};
    public static final String[] GENDER_LABELS = {"❔ Không nói", "👨 Nam", "👩 Nữ"};
    public static final String[] REPLY_STYLE_KEYS = {"short", "normal", "detailed"};
    public static final String[] REPLY_STYLE_LABELS = {"✂️ Ngắn gọn", "📝 Vừa phải", "📚 Chi tiết, từng bước"};
    /**
     * Index 1 of each value table equals the default and is the fallback of speedIndex and
     * vadIndex.
     */
    public static final float[] SPEED_VALUES = {0.75f, 1.0f, 1.25f, 1.5f};
    public static final int[] VAD_VALUES = {800, 1200, 1800, 2500};

    /**
     * Each default names an existing table entry, e.g. "nu_emma" in VOICES, so lookups with it
     * find a real spec.
     */
    static final String DEFAULT_PERSONA = "cute";
    static final String DEFAULT_LANG = "vi";
    static final String DEFAULT_VOICE = "nu_emma";
    static final String DEFAULT_SUBJECT = "math";
    static final String DEFAULT_MODEL = "gpt-4o-mini";
    static final String DEFAULT_REPLY_STYLE = "normal";
    static final float DEFAULT_SPEED = 1.0f;
    static final int DEFAULT_VAD_MS = 1200;

    /** Preset questions of each subject, shown as quick prompts under the chat. */
    static final String[][] QUICK_PROMPTS = {
            {"math", "Giải phương trình x² - 5x + 6 = 0", "Cách tính diện tích hình tròn?", "Mẹo nhớ bảng cửu chương"},
            {"literature", "Phân tích bài thơ Tây Tiến", "Cách viết mở bài nghị luận xã hội", "Tóm tắt Truyện Kiều"},
            {"english", "Phân biệt thì hiện tại hoàn thành và quá khứ đơn", "Dịch: Tôi thích học tiếng Anh", "10 từ vựng chủ đề du lịch"},
            {"physics", "Định luật 2 Newton là gì?", "Vì sao bầu trời màu xanh?", "Công thức tính vận tốc trung bình"},
            {"chemistry", "Cân bằng phương trình H2 + O2 → H2O", "Bảng tuần hoàn có mấy nhóm?", "Axit và bazơ khác nhau thế nào?"},
            {"office", "Cách dùng hàm VLOOKUP trong Excel", "Tạo mục lục tự động trong Word", "Phím tắt hay dùng trong Windows"},
            {"sales", "Cách trả lời khách chê giá đắt", "Viết tin nhắn chăm sóc khách sau mua", "Mẹo chốt đơn nhanh"},
            {"phone_repair", "Điện thoại sạc không vào pin phải làm sao?", "Cách kiểm tra màn hình bị lỗi", "Máy bị nóng khi dùng, nguyên nhân?"},
            {"chat", "Kể cho mình một câu chuyện vui", "Hôm nay nên làm gì cho vui?", "Gợi ý một bộ phim hay"},
            {"health", "Ngủ bao nhiêu tiếng mỗi ngày là đủ?", "Bài tập thể dục 10 phút mỗi sáng", "Cách uống nước đúng cách"},
            {"cooking", "Cách nấu phở bò tại nhà", "Món chay dễ làm cho bữa tối", "Làm sao để cơm không bị nhão?"},
    };

    /** The preset questions of a subject; an unknown subject gets the first subject's. */
    public static String[] getQuickPrompts(String subjectKey) {
        // Going through getSubjectSpec makes the match case-insensitive and maps an unknown key to
        // "math"; all eleven subjects have a row, so the empty result needs a subject without one.
        String key = getSubjectSpec(subjectKey).key;
        for (String[] row : QUICK_PROMPTS) {
            // Copies the row minus its first cell, the key, so callers get only the three prompts
            // and cannot change the table.
            if (row[0].equals(key)) return Arrays.copyOfRange(row, 1, row.length);
        }
        return new String[0];
    }

    /**
     * Keeps SUBJECTS order: "study" gives five subjects, "work" and "life" three each, an unknown
     * group an empty list.
     */
    public static List<SubjectSpec> getSubjectsByGroup(String group) {
        List<SubjectSpec> out = new ArrayList<>();
        for (SubjectSpec s : SUBJECTS) {
            if (s.group.equals(group)) out.add(s);
        }
        return out;
    }

    /** The subject with this key, or the first subject when none matches. */
    public static SubjectSpec getSubjectSpec(String key) {
        for (SubjectSpec s : SUBJECTS) {
            // A null key matches nothing, since equalsIgnoreCase(null) is false, and falls to the
            // first subject.
            if (s.key.equalsIgnoreCase(key)) return s;
        }
        return SUBJECTS[0];
    }

    /** The persona with this key, or the default persona when none matches. */
    public static PersonaSpec getPersonaSpec(String key) {
        for (PersonaSpec p : PERSONAS) {
            if (p.key.equalsIgnoreCase(key)) return p;
        }
        return PERSONAS[0];
    }

    /** The preset voice with this key; a cloned voice's key gets a spec of its own. */
    public static VoiceSpec getVoiceSpec(String key) {
        for (VoiceSpec v : VOICES) {
            if (v.key.equalsIgnoreCase(key)) return v;
        }
        // Any unknown key, null included, is taken as a cloned voice; its group "cloned" gives
        // normal pitch in speakPending.
        return new VoiceSpec(key, "🎙️ Giọng nhân bản", "cloned");
    }

    // ---------------------------------------------------------------- saved settings

    static SharedPreferences prefs(Context ctx) {
        // MODE_PRIVATE keeps the file to this app; every accessor below reopens it by name and
        // Android hands back the same instance for that name.
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getSavedPersona(Context ctx) { return prefs(ctx).getString("persona", DEFAULT_PERSONA); }
    /**
     * apply() writes to disk in the background but updates the in-memory value at once, so a
     * getter right after sees the new value.
     */
    public static void setSavedPersona(Context ctx, String v) { prefs(ctx).edit().putString("persona", v).apply(); }
    public static String getSavedLang(Context ctx) { return prefs(ctx).getString("lang", DEFAULT_LANG); }
    public static void setSavedLang(Context ctx, String v) { prefs(ctx).edit().putString("lang", v).apply(); }
    public static String getSavedVoice(Context ctx) { return prefs(ctx).getString("voice", DEFAULT_VOICE); }
    public static void setSavedVoice(Context ctx, String v) { prefs(ctx).edit().putString("voice", v).apply(); }
    public static String getSavedSubject(Context ctx) { return prefs(ctx).getString("subject", DEFAULT_SUBJECT); }
    public static void setSavedSubject(Context ctx, String v) { prefs(ctx).edit().putString("subject", v).apply(); }
    public static String getSavedAiModel(Context ctx) { return prefs(ctx).getString("ai_model", DEFAULT_MODEL); }
    public static void setSavedAiModel(Context ctx, String v) { prefs(ctx).edit().putString("ai_model", v).apply(); }
    public static String getSavedReplyStyle(Context ctx) { return prefs(ctx).getString("reply_style", DEFAULT_REPLY_STYLE); }
    public static void setSavedReplyStyle(Context ctx, String v) { prefs(ctx).edit().putString("reply_style", v).apply(); }
    public static float getSavedSpeed(Context ctx) { return prefs(ctx).getFloat("speed", DEFAULT_SPEED); }
    public static void setSavedSpeed(Context ctx, float v) { prefs(ctx).edit().putFloat("speed", v).apply(); }
    public static int getSavedVadSilenceMs(Context ctx) { return prefs(ctx).getInt("vad_ms", DEFAULT_VAD_MS); }
    public static void setSavedVadSilenceMs(Context ctx, int v) { prefs(ctx).edit().putInt("vad_ms", v).apply(); }
    public static String getUserName(Context ctx) { return prefs(ctx).getString("user_name", ""); }
    public static void setUserName(Context ctx, String v) { prefs(ctx).edit().putString("user_name", v).apply(); }
    public static String getUserBio(Context ctx) { return prefs(ctx).getString("user_bio", ""); }
    public static void setUserBio(Context ctx, String v) { prefs(ctx).edit().putString("user_bio", v).apply(); }
    /**
     * The default is AGE_KEYS[2], "adult".
     */
    public static String getUserAge(Context ctx) { return prefs(ctx).getString("user_age", AGE_KEYS[2]); }
    public static void setUserAge(Context ctx, String v) { prefs(ctx).edit().putString("user_age", v).apply(); }
    public static String getUserGender(Context ctx) { return prefs(ctx).getString("user_gender", GENDER_KEYS[0]); }
    public static void setUserGender(Context ctx, String v) { prefs(ctx).edit().putString("user_gender", v).apply(); }
    public static String getBotCustomName(Context ctx) { return prefs(ctx).getString("bot_name", ""); }
    public static void setBotCustomName(Context ctx, String v) { prefs(ctx).edit().putString("bot_name", v).apply(); }

    /** Clears every setting and the profile; the cloned voices stay. */
    public static void resetSettingsToDefault(Context ctx) {
        // Read before clearing, because clear() empties the whole file including this list.
        String cloned = prefs(ctx).getString("cloned_voices", "[]");
        // Editor.clear() is applied before the puts of the same edit whatever the call order, so
        // the list survives; tts_enabled is removed too and reads as on again.
        prefs(ctx).edit().clear().putString("cloned_voices", cloned).apply();
    }

    /** The bot's name: the user's custom name when set, else the persona's. */
    public static String getActiveBotDisplayName(Context ctx, String personaKey) {
        String custom = getBotCustomName(ctx);
        // An empty custom name means none; for example persona "teacher" without a custom name
        // gives that persona's displayName.
        return custom.isEmpty() ? getPersonaSpec(personaKey).displayName : custom;
    }


    // ---------------------------------------------------------------- labels for the pickers

    public static String[] getAiModelTitles() {
        // Titles follow AI_MODELS order, so a picker row index is also the AI_MODELS index.
        String[] titles = new String[AI_MODELS.length];
        for (int i = 0; i < AI_MODELS.length; i++) titles[i] = AI_MODELS[i].menuTitle;
        return titles;
    }

    public static int getAiModelIndex(Context ctx) {
        String saved = getSavedAiModel(ctx);
        for (int i = 0; i < AI_MODELS.length; i++) {
            // Case-insensitive; a saved name that is not in AI_MODELS, such as a repo saved by
            // add_model, gives 0.
            if (AI_MODELS[i].key.equalsIgnoreCase(saved)) return i;
        }
        return 0;
    }

    public static String[] subjectTitles(List<SubjectSpec> subjects) {
        String[] titles = new String[subjects.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = subjects.get(i).menuTitle;
        return titles;
    }

    /**
     * The index is within the given list, not SUBJECTS; a key outside it gives 0, the list's first
     * subject.
     */
    public static int subjectIndex(List<SubjectSpec> subjects, String key) {
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).key.equalsIgnoreCase(key)) return i;
        }
        return 0;
    }

    public static String[] languageTitles() {
        String[] titles = new String[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++) titles[i] = LANGUAGES[i].menuTitle;
        return titles;
    }

    public static int languageIndex(String key) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].key.equalsIgnoreCase(key)) return i;
        }
        return 0;
    }

    public static String[] speedLabels() {
        String[] labels = new String[SPEED_VALUES.length];
        // Float to text gives "0.75x", "1.0x", "1.25x" and "1.5x".
        for (int i = 0; i < labels.length; i++) labels[i] = SPEED_VALUES[i] + "x";
        return labels;
    }

    public static int speedIndex(float speed) {
        for (int i = 0; i < SPEED_VALUES.length; i++) {
            // Exact float comparison: 1.25f gives 2, while a value such as 1.1f matches nothing
            // and gives 1, the 1.0x entry.
            if (SPEED_VALUES[i] == speed) return i;
        }
        return 1;
    }

    public static String[] vadLabels() {
        String[] labels = new String[VAD_VALUES.length];
        // Dividing by 1000.0 keeps the fraction, so 800 shows as "0.8 giây", 1200 as "1.2 giây"
        // and 2500 as "2.5 giây".
        for (int i = 0; i < labels.length; i++) labels[i] = (VAD_VALUES[i] / 1000.0) + " giây";
        return labels;
    }

    public static int vadIndex(int ms) {
        for (int i = 0; i < VAD_VALUES.length; i++) {
            // Exact match only; a value not in VAD_VALUES gives 1, the 1200 ms entry.
            if (VAD_VALUES[i] == ms) return i;
        }
        return 1;
    }

    /**
     * The keys behind a voice menu of one group ("female", "male", "device", or "all"): entries 0
     * and 1 stand for "record a new voice" and "saved voices", the preset voices follow.
     */
    public static String[] voiceMenuKeys(String group) {
        List<String> keys = new ArrayList<>();
        // Two empty placeholders hold indexes 0 and 1 for the record and saved-voice rows that
        // voiceMenuLabels fills, so preset keys start at index 2.
        keys.add("");
        keys.add("");
        for (VoiceSpec v : VOICES) {
            // For example "female" gives four keys, "all" eight, and an unknown group only the two
            // placeholders.
            if ("all".equals(group) || v.group.equals(group)) keys.add(v.key);
        }
        return keys.toArray(new String[0]);
    }

    public static String[] voiceMenuLabels(String[] keys) {
        // keys must have at least two entries, as voiceMenuKeys gives; a shorter array throws on
        // these writes.
        String[] labels = new String[keys.length];
        labels[0] = "🎤 Ghi âm 5 giây để nhân bản giọng mới";
        labels[1] = "🗣️ Giọng đã ghi nhớ";
        for (int i = 2; i < keys.length; i++) labels[i] = getVoiceSpec(keys[i]).shortLabel;
        return labels;
    }

    public static String[] clonedVoiceLabels(List<ClonedVoiceItem> saved) {
        String[] labels = new String[saved.size()];
        for (int i = 0; i < labels.length; i++) {
            // Each label is the name followed by its creation text in parentheses, in the order of
            // the saved list.
            labels[i] = "🎙️ " + saved.get(i).name + " (" + saved.get(i).createdAt + ")";
        }
        return labels;
    }

    /** The name after the first slash of "owner/repo"; a name without a slash stays whole. */
    public static String repoShortName(String fullName) {
        // A leading slash such as "/x" gives "x", and "a/" gives an empty name.
        return fullName.contains("/") ? fullName.substring(fullName.indexOf('/') + 1) : fullName;
    }

    // ================================================================ AI BACKEND
    // POST {ai.url}/chat streams the answer; POST {ai.url}/autonomous runs an action on a repo.

    /** The end of an answer: the whole text, or an error text when the backend failed. */
    public interface AnswerCallback {
        /**
         * Exactly one of answer and error is non-null.
         */
        void onAnswer(String answer, String error);
    }

    /**
     * Asks the AI backend with the saved model, persona, subject, language, reply style and
     * profile, the conversation so far and an optional image or video data URL. Each chunk that
     * arrives goes to onTick with the text so far, then the callback gets the whole answer; both
     * on the main thread.
     */
    public static void askTutorAsync(Context ctx, List<AiMessage> history, String question, String mediaDataUrl,
                                     MainActivity.TextTickListener onTick, AnswerCallback callback) {
        // Bound to the main looper, so every result reaches the UI thread whichever thread calls
        // this method.
        final Handler ui = new Handler(Looper.getMainLooper());
        final String body;
        try {
            // The settings are read here, on the caller's thread; the thread below only talks to the backend.
            String persona = getSavedPersona(ctx);
            JSONObject profile = new JSONObject()
                    .put("name", getUserName(ctx))
                    .put("bio", getUserBio(ctx))
                    .put("age", getUserAge(ctx))
                    .put("gender", getUserGender(ctx))
                    .put("bot_name", getActiveBotDisplayName(ctx, persona));
            JSONArray messages = new JSONArray();
            for (AiMessage m : history) {
                messages.put(new JSONObject()
                        .put("role", "user".equalsIgnoreCase(m.role) ? "user" : "assistant")
                        .put("content", m.content));
            }
            JSONObject req = new JSONObject()
                    .put("model", getSavedAiModel(ctx))
                    .put("persona", persona)
                    .put("subject", getSavedSubject(ctx))
                    .put("lang", getSavedLang(ctx))
                    .put("reply_style", getSavedReplyStyle(ctx))
                    .put("profile", profile)
                    .put("messages", messages)
                    .put("question", question);
            // The media field is left out entirely when there is no attachment.
            if (mediaDataUrl != null) req.put("media", mediaDataUrl);
            body = req.toString();
        } catch (JSONException e) {
            // Even this early failure is posted, so the callback always runs on the main thread
            // and only after this method has returned.
            ui.post(() -> callback.onAnswer(null, "⚠️ Lỗi tạo câu hỏi: " + e.getMessage()));
            return;
        }
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = postJson(aiUrl() + "/chat", body);
                // postJson has already sent the body; the read timeout is raised from 30 to 60
                // seconds before the streamed answer is read.
                conn.setReadTimeout(60000);
                int code = conn.getResponseCode();
                // A non-200 status ends here with the backend's error text or "HTTP code",
                // reported through the catch below.
                if (code != HttpURLConnection.HTTP_OK) throw new IOException(errorText(conn, code));
                // One JSON line per chunk: {"delta": "..."}, or {"error": "..."} when the backend gives up midway.
                BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder answer = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    // Blank lines are skipped, since parsing them as JSON would fail.
                    if (line.trim().isEmpty()) continue;
                    // A line that is not JSON throws and turns the whole answer into an error.
                    JSONObject chunk = new JSONObject(line);
                    if (chunk.has("error")) throw new IOException(chunk.getString("error"));
                    answer.append(chunk.optString("delta"));
                    // A fresh snapshot per chunk, because the posted lambda must not read the
                    // builder that keeps growing here; deltas "Hel" and "lo" tick "Hel" then
                    // "Hello".
                    final String soFar = answer.toString();
                    if (onTick != null) ui.post(() -> onTick.onTick(soFar));
                }
                in.close();
                final String whole = answer.toString().trim();
                // A reply of only whitespace counts as no answer and becomes an error.
                if (whole.isEmpty()) throw new IOException("Gia sư AI không trả lời");
                ui.post(() -> callback.onAnswer(whole, null));
            } catch (Exception e) {
                final String error = "⚠️ Lỗi gia sư AI: " + e.getMessage();
                // Ticks already posted stay as they were; the callback gets the error instead of a
                // partial answer.
                ui.post(() -> callback.onAnswer(null, error));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    /**
     * Runs "add_model" or "add_feature" for a repository on the backend; add_model makes the repo
     * the saved chat model. onDone runs on the main thread once it succeeded.
     */
    public static void postAutonomousActionAsync(Context ctx, String action, String name, String description,
                                                 String url, Runnable onDone) {
        final Handler ui = new Handler(Looper.getMainLooper());
        final String body;
        try {
            // Only these four fields go to the backend; ctx serves for the toasts and for saving
            // the model.
            body = new JSONObject()
                    .put("action", action)
                    .put("name", name)
                    .put("description", description)
                    .put("url", url)
                    .toString();
        } catch (JSONException e) {
            // This toast shows on the calling thread, unlike the later results, which are posted
            // to the main thread.
            Toast.makeText(ctx, "⚠️ Lỗi: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = postJson(aiUrl() + "/autonomous", body);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) throw new IOException(errorText(conn, code));
                JSONObject reply = new JSONObject(readAll(conn.getInputStream()));
                // A 200 reply still fails unless it carries "ok": true; the error text falls back
                // to the whole reply.
                if (!reply.optBoolean("ok")) throw new IOException(reply.optString("error", reply.toString()));
                ui.post(() -> {
                    // The model is saved before onDone runs, so a label refresh in onDone already
                    // sees the new model; add_feature changes no setting.
                    if ("add_model".equals(action)) setSavedAiModel(ctx, name);
                    if (onDone != null) onDone.run();
                });
            } catch (Exception e) {
                // Failures only toast and onDone is not called, so a caller's completion step runs
                // only on success.
                final String error = "⚠️ Lỗi thực hiện \"" + name + "\": " + e.getMessage();
                ui.post(() -> Toast.makeText(ctx, error, Toast.LENGTH_LONG).show());
            } finally {
                if (conn != null) conn.disconnect();
            }
        }).start();
    }

    /** The AI backend's base address; a system property points it elsewhere. */
    static String aiUrl() {
        // The property is read on every call, so setting it at run time redirects all later
        // requests.
        return System.getProperty("ai.url", "https://store.example/ai");
    }

    /** Opens a POST with a JSON body; the caller reads the answer. */
    static HttpURLConnection postJson(String address, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setRequestMethod("POST");
        // The connect timeout is set before getOutputStream below opens the connection; the caller
        // owns the returned connection and disconnects it.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = conn.getOutputStream();
        // The bytes are UTF-8 to match the charset in the Content-Type header.
        out.write(json.getBytes(StandardCharsets.UTF_8));
        out.close();
        return conn;
    }

    /** The backend's "error" text of a failed request, else its status code. */
    static String errorText(HttpURLConnection conn, int code) {
        try {
            // A null error stream, a body that is not JSON or one without "error" all throw and
            // fall back, e.g. a plain 502 page gives "HTTP 502".
            return new JSONObject(readAll(conn.getErrorStream())).getString("error");
        } catch (Exception e) {
            return "HTTP " + code;
        }
    }

    static String readAll(InputStream stream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) sb.append(line).append('\n');
        in.close();
        return sb.toString();
    }

    // ================================================================ GITHUB SEARCH

    /**
     * Searches GitHub's repositories for the query words, the most starred first; items hold
     * full_name, description, html_url and stars. The callback runs on the main thread with the
     * items (empty when nothing matched), or with null and an error text.
     */
    public static void searchGithubReposAsync(Context ctx, String query, GithubSearchCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONArray out = null;
            String error = null;
            try {
                // The property replaces only the endpoint; the query string is always appended. A
                // query "tts vi" is sent as q=tts+vi, asking for at most ten repos.
                String address = System.getProperty("github.url", "https://api.github.com/search/repositories")
                        + "?q=" + URLEncoder.encode(query, "UTF-8") + "&sort=stars&order=desc&per_page=10";
                HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Accept", "application/vnd.github+json");
                conn.setRequestProperty("User-Agent", "CalsanixStore");
                int status = conn.getResponseCode();
                // Any non-200 status leaves out null and sets only the error text.
                if (status != HttpURLConnection.HTTP_OK) {
                    error = "⚠️ GitHub trả lỗi " + status;
                } else {
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                        String line;
                        while ((line = br.readLine()) != null) sb.append(line);
                    }
                    // A reply without "items" gives an empty array, not an error, so the callback
                    // sees that nothing matched.
                    JSONArray items = new JSONObject(sb.toString()).optJSONArray("items");
                    out = new JSONArray();
                    for (int i = 0; items != null && i < items.length(); i++) {
                        JSONObject repo = items.getJSONObject(i);
                        out.put(new JSONObject()
                                .put("full_name", repo.optString("full_name"))
                                .put("description", repo.isNull("description") ? "" : repo.optString("description"))
                                .put("html_url", repo.optString("html_url"))
                                .put("stars", repo.optInt("stargazers_count")));
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                error = "⚠️ Không kết nối được GitHub: " + e.getMessage();
            }
            // out and error are reassigned above, so they are copied into locals the lambda may
            // capture.
            JSONArray result = out;
            String err = error;
            main.post(() -> callback.onResult(result, err));
        }).start();
    }

    // ================================================================ VOICE
    // Reading aloud goes through Android's TextToSpeech; a voice is cloned by VieNeu-TTS
    // (POST {vieneu.url}?name=... with the WAV as the body, answering {"voice_key": ...}).

    public static boolean isTtsEnabled(Context ctx) { return prefs(ctx).getBoolean("tts_enabled", true); }
    /**
     * The switch defaults to on, also after resetSettingsToDefault has removed it.
     */
    public static void setTtsEnabled(Context ctx, boolean v) { prefs(ctx).edit().putBoolean("tts_enabled", v).apply(); }

    /** The cloned voices, oldest first, from the JSON list under "cloned_voices". */
    public static List<ClonedVoiceItem> getSavedClonedVoices(Context ctx) {
        List<ClonedVoiceItem> out = new ArrayList<>();
        try {
            // The list is kept as one JSON string; a missing key reads as "[]", an empty list.
            JSONArray arr = new JSONArray(prefs(ctx).getString("cloned_voices", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // name and key are required and an entry lacking either ends the reading there;
                // date is optional and reads as an empty string.
                out.add(new ClonedVoiceItem(o.getString("name"), o.getString("key"), o.optString("date")));
            }
        } catch (JSONException e) {
            // A damaged list reads as the voices read so far.
        }
        return out;
    }

    /** Adds a cloned voice to the saved list. */
    public static void saveClonedVoice(Context ctx, ClonedVoiceItem item) {
        JSONArray arr = new JSONArray();
        try {
            // The list is rebuilt from the parsed entries and the new one appended last, keeping
            // oldest first; there is no duplicate check, so saving the same key twice gives two
            // entries.
            for (ClonedVoiceItem v : getSavedClonedVoices(ctx)) {
                arr.put(new JSONObject().put("name", v.name).put("key", v.voiceKey).put("date", v.createdAt));
            }
            arr.put(new JSONObject().put("name", item.name).put("key", item.voiceKey).put("date", item.createdAt));
        } catch (JSONException e) {
            // The checked exception of put is rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
        prefs(ctx).edit().putString("cloned_voices", arr.toString()).apply();
    }

    /** A voice's label: a cloned voice's own name, else the preset's label. */
    public static String voiceLabel(Context ctx, String key) {
        for (ClonedVoiceItem v : getSavedClonedVoices(ctx)) {
            // Cloned voices are checked first and by exact key; an unknown key ends at
            // getVoiceSpec's generic cloned label.
            if (v.voiceKey.equals(key)) return v.name;
        }
        return getVoiceSpec(key).shortLabel;
    }

    /**
     * One engine for the whole process, rebuilt whenever a different activity asks to speak.
     */
    static TextToSpeech sTts;
    static MainActivity sTtsOwner;
    /**
     * False until onTtsInit reports success for the current engine; speak resets it each time it
     * builds a new engine.
     */
    static boolean sTtsReady;
    /** What waits for the engine to start: text, language, voice key, speed. */
    static Object[] sPendingSpeech;
    /**
     * Volatile because the engine's progress callbacks set it on a background thread while
     * isCurrentlySpeaking reads it elsewhere.
     */
    static volatile boolean sSpeaking;
    /**
     * Counter that makes each utterance id unique; the first one is "ai_answer_1".
     */
    static int sUtteranceSeq;

    public static boolean isCurrentlySpeaking() {
        return sSpeaking;
    }

    /**
     * After the AI stops speaking the mic waits a moment, so the end of its voice is not heard: a
     * base of 400 ms plus half the pause the user set as the end of a sentence.
     */
    public static long getRecommendedResumeMicDelayMs(Context ctx) {
        // Integer halving: the default 1200 ms gives 400 + 600 = 1000 ms, 800 gives 800 ms and
        // 2500 gives 1650 ms.
        return 400L + getSavedVadSilenceMs(ctx) / 2;
    }

    /** Reads a text aloud for the activity, in a language, with a voice key and speed. */
    public static void speak(MainActivity activity, String text, String lang, String voiceKey, float speed) {
        // A different activity gets a new engine and the old one is shut down, so the progress
        // listener reports to the activity that asked.
        if (sTts == null || sTtsOwner != activity) {
            if (sTts != null) sTts.shutdown();
            sTtsOwner = activity;
            sTtsReady = false;
            // The engine starts asynchronously and calls onTtsInit later, which is why the request
            // is stored rather than spoken here.
            sTts = new TextToSpeech(activity, AiTutorHelper::onTtsInit);
            sTts.setOnUtteranceProgressListener(new TtsProgressListener(activity));
        }
        // Only the newest request is kept: a second call before the engine is ready replaces the
        // first.
        sPendingSpeech = new Object[] {text, lang, voiceKey, speed};
        // When not ready, onTtsInit speaks the stored request once the engine is up.
        if (sTtsReady) speakPending();
    }

    static void onTtsInit(int status) {
        // On failure sTtsReady stays false and the stored request is not spoken; the toast goes to
        // the activity that built the engine.
        sTtsReady = status == TextToSpeech.SUCCESS;
        if (sTtsReady) {
            speakPending();
        } else if (sTtsOwner != null) {
            Toast.makeText(sTtsOwner, "⚠️ Máy chưa có bộ đọc văn bản (Text-to-Speech)", Toast.LENGTH_LONG).show();
        }
    }

    static void speakPending() {
        if (sPendingSpeech == null) return;
        Object[] p = sPendingSpeech;
        // Cleared before speaking, so one request is never spoken twice, once by speak and again
        // by onTtsInit.
        sPendingSpeech = null;
        // The casts follow the order text, language, voice key, speed set in speak; a key such as
        // "vi" becomes a Locale.
        sTts.setLanguage(Locale.forLanguageTag((String) p[1]));
        sTts.setSpeechRate((Float) p[3]);
        // The preset voices differ by pitch: female voices higher, male voices lower.
        String group = getVoiceSpec((String) p[2]).group;
        sTts.setPitch("female".equals(group) ? 1.2f : "male".equals(group) ? 0.8f : 1.0f);
        // QUEUE_FLUSH drops whatever the engine is still saying, so a new answer cuts off the
        // previous one.
        sTts.speak((String) p[0], TextToSpeech.QUEUE_FLUSH, null, "ai_answer_" + (++sUtteranceSeq));
    }

    /** Stops reading aloud; the speaking state ends at once. */
    public static void stopSpeaking() {
        // Clearing the request also keeps one that waits for the engine from being spoken once the
        // engine starts.
        sPendingSpeech = null;
        if (sTts != null) sTts.stop();
        // Called directly so the state ends at once; if an onStop follows, the guard in
        // speakingEnded makes it do nothing.
        speakingEnded(sTtsOwner);
    }

    static void speakingEnded(MainActivity activity) {
        // onDone, onError, onStop and stopSpeaking can all report one end, so only the first
        // report acts.
        if (!sSpeaking) return;
        sSpeaking = false;
        // In the voice conversation the speaking state gives the audio focus back itself.
        if (!activity.mPersonaMode) activity.abandonTtsAudioFocus();
        // The false state is posted to the activity's voice handler, whichever thread reported the
        // end.
        activity.mVoiceHandler.post(new SpeakingStateRunnable(new ShiftLunarDayClickListener(activity), false));
    }

    /** Tells the activity when the engine starts and ends an utterance. */
    static class TtsProgressListener extends UtteranceProgressListener {
        final MainActivity activity;

        TtsProgressListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override public void onStart(String utteranceId) {
            // Set before the post, so isCurrentlySpeaking is true as soon as the engine starts the
            // utterance.
            sSpeaking = true;
            activity.mVoiceHandler.post(new SpeakingStateRunnable(new ShiftLunarDayClickListener(activity), true));
        }

        @Override public void onDone(String utteranceId) {
            speakingEnded(activity);
        }

        @Override public void onError(String utteranceId) {
            speakingEnded(activity);
        }

        @Override public void onStop(String utteranceId, boolean interrupted) {
            speakingEnded(activity);
        }
    }

    /**
     * Sends a recorded WAV to VieNeu-TTS to learn the voice. On success the voice is saved among
     * the cloned voices under voiceName; the callback runs on the main thread.
     */
    public static void cloneVoiceWithVieneuAsync(Context ctx, File wavFile, String voiceName, CloneVoiceCallback callback) {
        // The application context, not the activity, is what the background thread uses to save
        // the voice.
        Context app = ctx.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String key = null;
            String error = null;
            try {
                URL url = new URL(System.getProperty("vieneu.url", "https://store.example/voices/clone")
                        + "?name=" + URLEncoder.encode(voiceName, "UTF-8"));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(60000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "audio/wav");
                byte[] buf = new byte[8192];
                try (InputStream in = new FileInputStream(wavFile); OutputStream out = conn.getOutputStream()) {
                    // The file is streamed in 8 KB pieces; closing the output stream ends the body
                    // before the status is read.
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                int code = conn.getResponseCode();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Codes below 400 read the normal body, others the error body; getErrorStream can
                // return null, which the loop's null check and try-with-resources both allow.
                try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    for (int n; in != null && (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                }
                // An empty or non-JSON body throws JSONException, whose message becomes the error
                // text.
                JSONObject json = new JSONObject(body.toString("UTF-8"));
                // A success code without voice_key gives an empty key, so ok ends false with a
                // null error.
                if (code < 400) key = json.optString("voice_key", "");
                else error = json.optString("error", "HTTP " + code);
            } catch (IOException | JSONException e) {
                error = e.getMessage();
            }
            boolean ok = key != null && !key.isEmpty();
            if (ok) {
                // Day/month/year hours:minutes in the device's time zone; Locale.US only fixes how
                // the digits are written.
                String date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date());
                // Saved on this background thread before the callback is posted, so the list
                // already holds the voice when the callback reads it.
                saveClonedVoice(app, new ClonedVoiceItem(voiceName, key, date));
            }
            String newKey = key;
            String err = error;
            // The callback gets the chosen name back as vnLabel; newKey is null or empty whenever
            // ok is false.
            main.post(() -> callback.onResult(ok, newKey, voiceName, err));
        }).start();
    }
}
