/*
 * Renders a chat history of AiMessage objects as list rows. Each row is inflated from one layout
 * that holds both a user bubble and a bot bubble, and the message role decides which one is
 * visible. Rows are recycled through a ViewHolder stored as the view tag, so every branch of
 * getView must reset the visibility, images and click listeners it touches. Bot text goes through
 * formatMarkdownToSpanned for simple styling. Bot buttons forward speak and regenerate requests to
 * the OnAiActionListener, while copy is handled locally through the clipboard. Tapping a user's
 * attached image opens showMediaZoomDialog.
 */
package com.calsanix.store;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.regex.Pattern;

public class AiChatAdapter extends BaseAdapter {
    /**
     * Callbacks the hosting screen implements; forceLang is the language code the tapped button
     * asks for, either the message's resolved ttsLang or "en".
     */
    public interface OnAiActionListener {
        void onSpeakRequested(AiMessage item, String forceLang);
        void onRegenerateRequested();
    }

    private final Context mContext;
    private final List<AiMessage> mItems;
    private final OnAiActionListener mListener;
    /**
     * Matches any run of four or more ASCII letters and serves as a cheap test for English words
     * in a bot reply, e.g. "Xin chào, hello" matches on "hello".
     */
    private static final Pattern ENGLISH_WORDS_PATTERN = Pattern.compile("[A-Za-z]{4,}");

    public AiChatAdapter(Context context, List<AiMessage> items, OnAiActionListener listener) {
        this.mContext = context;
        // The list is kept by reference, not copied, so the owner can append messages to it and
        // then call notifyDataSetChanged to refresh the rows.
        this.mItems = items;
        this.mListener = listener;
    }

    @Override 
    public int getCount() { 
        // A null list is reported as zero rows.
        return mItems != null ? mItems.size() : 0; 
    }
    
    @Override 
    public Object getItem(int position) { 
        return mItems.get(position); 
    }
    
    @Override 
    public long getItemId(int position) { 
        // Row ids are just positions, so they shift when a message is inserted before a row.
        return position; 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row; a recycled row reuses the
        // ViewHolder saved in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ai_message, parent, false);
            holder = new ViewHolder();
            holder.layoutUser = convertView.findViewById(R.id.layout_ai_user);
            holder.imgUserMedia = convertView.findViewById(R.id.img_ai_user_media);
            holder.txtUserMediaTag = convertView.findViewById(R.id.txt_ai_user_media_tag);
            holder.txtUser = convertView.findViewById(R.id.txt_ai_user_msg);
            holder.layoutBot = convertView.findViewById(R.id.layout_ai_bot);
            holder.txtBotAvatar = convertView.findViewById(R.id.txt_ai_bot_avatar);
            holder.txtBotName = convertView.findViewById(R.id.txt_ai_bot_name);
            holder.txtBot = convertView.findViewById(R.id.txt_ai_bot_msg);
            holder.layoutBotActions = convertView.findViewById(R.id.layout_ai_bot_actions);
            holder.btnSpeakVi = convertView.findViewById(R.id.btn_ai_speak_vi);
            holder.btnSpeakEn = convertView.findViewById(R.id.btn_ai_speak_en);
            holder.btnCopy = convertView.findViewById(R.id.btn_ai_copy_msg);
            holder.btnRegen = convertView.findViewById(R.id.btn_ai_regen_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AiMessage item = mItems.get(position);
        // Checked on every bind, so only the newest message shows the regenerate button, and
        // recycled rows that are no longer last hide it again.
        boolean isLastItem = (position == getCount() - 1);

        // Any role other than "user" (case-insensitive), including "assistant", is drawn as a bot
        // bubble.
        if ("user".equalsIgnoreCase(item.role)) {
            holder.layoutUser.setVisibility(View.VISIBLE);
            holder.layoutBot.setVisibility(View.GONE);
            holder.txtUser.setText(item.content);
            // Hiển thị ảnh media đính kèm (nếu có)
            if (item.mediaBitmap != null && !item.mediaBitmap.isRecycled()) {
                holder.imgUserMedia.setVisibility(View.VISIBLE);
                holder.imgUserMedia.setImageBitmap(item.mediaBitmap);
                // Copied into final locals so the click listener captures this message's bitmap
                // and title; a null or empty mediaTag falls back to a default title.
                final Bitmap zoomBmp = item.mediaBitmap;
                final String zoomTitle = (item.mediaTag != null && !item.mediaTag.isEmpty())
                    ? item.mediaTag : "📷 Ảnh đính kèm";
                holder.imgUserMedia.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showMediaZoomDialog(zoomBmp, zoomTitle);
                    }
                });
            } else {
                // Clears the image and its listener as well as hiding the view, because a recycled
                // row may still hold a previous message's bitmap and zoom handler.
                holder.imgUserMedia.setVisibility(View.GONE);
                holder.imgUserMedia.setImageBitmap(null);
                holder.imgUserMedia.setOnClickListener(null);
            }
            // A null, empty or whitespace-only mediaTag hides the label view.
            if (item.mediaTag != null && !item.mediaTag.trim().isEmpty()) {
                holder.txtUserMediaTag.setVisibility(View.VISIBLE);
                holder.txtUserMediaTag.setText(item.mediaTag);
            } else {
                holder.txtUserMediaTag.setVisibility(View.GONE);
            }
        } else {
            holder.layoutUser.setVisibility(View.GONE);
            holder.layoutBot.setVisibility(View.VISIBLE);

            // The message's own persona is passed to pick the avatar icon and the display name.
            AiTutorHelper.PersonaSpec spec = AiTutorHelper.getPersonaSpec(item.persona);
            holder.txtBotAvatar.setText(spec.icon);
            holder.txtBotName.setText(AiTutorHelper.getActiveBotDisplayName(mContext, item.persona));

            holder.txtBot.setText(formatMarkdownToSpanned(item.content));

            // A missing ttsLang defaults to "vi". The English button appears only when that
            // language is not "en" and the text contains an English-looking word. Example: ttsLang
            // "vi" with content "Say **thanks**" shows it; ttsLang "en" never does.
            String lang = (item.ttsLang != null && !item.ttsLang.isEmpty()) ? item.ttsLang : "vi";
            boolean hasEnglish = ENGLISH_WORDS_PATTERN.matcher(item.content != null ? item.content : "").find();
            final boolean showEnglishBtn = !"en".equalsIgnoreCase(lang) && hasEnglish;

            holder.btnSpeakEn.setVisibility(showEnglishBtn ? View.VISIBLE : View.GONE);
            holder.btnRegen.setVisibility(isLastItem ? View.VISIBLE : View.GONE);

                        // Listeners are reassigned on every bind so a recycled row does not keep callbacks for
            // an earlier message. This button passes lang, which can itself be "en". With a
            // null listener, speak and regenerate taps do nothing.
            holder.btnSpeakVi.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mListener != null) mListener.onSpeakRequested(item, lang);
                }
            });

            holder.btnSpeakEn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mListener != null) mListener.onSpeakRequested(item, "en");
                }
            });

            holder.btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Copies the raw content, markdown markers such as ** included, not the styled
                    // text on screen; if the clipboard service is unavailable, nothing is copied
                    // and no toast appears.
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        ClipData clip = ClipData.newPlainText("ChatBot_Assistant", item.content);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(mContext, "✔ Đã sao chép nội dung!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            holder.btnRegen.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mListener != null) mListener.onRegenerateRequested();
                }
            });
        }

        return convertView;
    }

    /**
     * Hiện AlertDialog phóng to ảnh đính kèm.
     */
    private void showMediaZoomDialog(Bitmap bitmap, String title) {
        // The body is an ImageView that keeps the bitmap's aspect ratio, with 12dp padding scaled
        // by density (36px at density 3.0). Any Exception while building or showing the dialog is
        // swallowed, and no dialog appears.
        try {
            ImageView zoomView = new ImageView(mContext);
            zoomView.setImageBitmap(bitmap);
            zoomView.setAdjustViewBounds(true);
            zoomView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            zoomView.setPadding(pad, pad, pad, pad);
            new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setView(zoomView)
                .setPositiveButton("Đóng", null)
                .show();
        } catch (Exception ignored) {}
    }

    /**
     * Converts a small markdown subset to HTML and parses it: "### " and "## " line headings
     * become bold coloured text, **x** becomes bold, single *x* becomes italic, and newlines
     * become <br/>. A null input gives empty text.
     */
    private Spanned formatMarkdownToSpanned(String contentText) {
        if (contentText == null) contentText = "";

        // Escaping &, < and > first, in that order, keeps message text from being parsed as
        // markup, and the order matters: escaping & later would turn &lt; into &amp;lt;. Bold runs
        // before italic so **x** is consumed before the single-star pattern, whose lookarounds
        // also reject stars next to other stars. Example: "## Hi\n**a** *b*" becomes "<b><font
        // ...>Hi</font></b><br/><b>a</b> <i>b</i>".
        String html = contentText
                .replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replaceAll("(?m)^###\\s+(.+)$", "<b><font color='#0284C7'>$1</font></b>")
                .replaceAll("(?m)^##\\s+(.+)$", "<b><font color='#0F172A'>$1</font></b>")
                .replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>")
                .replaceAll("(?<!\\*)\\*([^*\n]+)\\*(?!\\*)", "<i>$1</i>")
                .replace("\n", "<br/>");

        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the single-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Cached child views of one row, kept in the row's tag so getView can rebind without searching
     * the view tree.
     */
    private static class ViewHolder {
        LinearLayout layoutUser, layoutBot, layoutBotActions;
        ImageView imgUserMedia;
        TextView txtUserMediaTag;
        TextView txtUser, txtBotAvatar, txtBotName, txtBot;
        Button btnSpeakVi, btnSpeakEn, btnCopy, btnRegen;
    }
}
