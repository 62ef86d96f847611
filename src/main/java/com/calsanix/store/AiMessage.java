/*
 * Mutable record of one chat message: the sender role, the persona that answered, the text, what
 * to read aloud and in which language, and an optional attachment label and preview bitmap that
 * AiChatAdapter displays. The shorter constructors delegate to the full one. The full constructor
 * replaces missing values with defaults, so readers can skip null checks on role, persona,
 * content, ttsText and ttsLang.
 */
package com.calsanix.store;

import android.graphics.Bitmap;

/**
 * Model lưu trữ lịch sử trò chuyện AI.
 *
 * Hỗ trợ lưu thêm ảnh/video đính kèm (mediaTag + mediaBitmap)
 * để bong bóng tin nhắn có thể hiển thị ảnh đã gửi trong đoạn chat.
 */
public class AiMessage {
    /**
     * Compared case-insensitively with "user" by the adapter; any other value is shown as a bot
     * reply.
     */
    public String role;
    public String persona;
    public String content;
    public String ttsText;
    public String ttsLang;

    // --- Media đính kèm ---
    /** Nhãn mô tả media, VD: "📷 Ảnh (800x600)". Null nếu không có. */
    public String mediaTag;
    /** Bitmap preview để hiển thị trong bong bóng tin nhắn. Null nếu không có ảnh đính kèm. */
    public Bitmap mediaBitmap;

    public AiMessage(String role, String content, String ttsText, String ttsLang) {
        this(role, "cute", content, ttsText, ttsLang, null, null);
    }

    public AiMessage(String role, String persona, String content, String ttsText, String ttsLang) {
        this(role, persona, content, ttsText, ttsLang, null, null);
    }

    /**
     * Constructor đầy đủ có thêm ảnh/video đính kèm.
     *
     * @param mediaTag   Nhãn hiển thị (VD: "📷 Ảnh (800x600)"). Passing null nếu không có media.
     * @param mediaBitmap Bitmap preview (đã scale nhỏ). Passing null nếu không có ảnh.
     */
    public AiMessage(String role, String persona, String content, String ttsText, String ttsLang,
                     String mediaTag, Bitmap mediaBitmap) {
        this.role = role != null ? role : "assistant";
        this.persona = (persona == null || persona.isEmpty()) ? "cute" : persona;
        this.content = content != null ? content : "";
        // Runs after content is normalised, so an empty ttsText falls back to non-null text.
        // Example: new AiMessage("user", "Hi", null, null) reads "Hi" aloud in "vi" with persona
        // "cute".
        this.ttsText = (ttsText != null && !ttsText.isEmpty()) ? ttsText : this.content;
        this.ttsLang = (ttsLang != null && !ttsLang.isEmpty()) ? ttsLang : "vi";
        this.mediaTag = mediaTag;
        this.mediaBitmap = mediaBitmap;
    }
}
