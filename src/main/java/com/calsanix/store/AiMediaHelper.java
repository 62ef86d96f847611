/*
 * Turns an image or video the user attaches into a MediaAttachment: a JPEG as a base64 data URL
 * for sending, a small preview Bitmap for the chat bubble, a media type and a label.
 * processImageUri decodes a subsampled bitmap from a content Uri and hands it to processBitmap,
 * which scales it, flattens it onto white and compresses it. processVideoUri samples four frames,
 * lays them out as a captioned 2x2 storyboard and encodes that single image. Every entry point
 * returns null instead of throwing when input is bad or a step fails. scaleDownBitmap is the
 * shared aspect-preserving resize used for both payload and preview sizes.
 */
package com.calsanix.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * AiMediaHelper - Xử lý ảnh và video đính kèm
 *
 * Không dùng bất kỳ thư viện ngoài nào - 100% Android native APIs.
 *
 * Cách hoạt động:
 * - Ảnh: decode từ Bitmap/Uri → scale down → encode JPEG base64
 * - Video: trích 4 khung hình theo thời gian → ghép storyboard 2x2 → encode JPEG base64
 */
public class AiMediaHelper {

    // Kích thước tối đa giữ lại cho ảnh (pixel cạnh dài nhất)
    private static final int IMAGE_MAX_DIMENSION = 1024;
    // Chất lượng JPEG khi encode base64 (0-100)
    private static final int JPEG_QUALITY = 82;
    // Chất lượng thấp hơn dùng khi kích thước JPEG > 1200KB
    private static final int JPEG_QUALITY_FALLBACK = 66;
    // Kích thước preview dùng để hiển thị lại trong bong bóng tin nhắn
    private static final int PREVIEW_MAX_WIDTH = 520;
    /**
     * Fixed canvas size of the video storyboard; the card geometry in processVideoUri is derived
     * from these two values.
     */
    private static final int VIDEO_STORYBOARD_WIDTH = 960;
    private static final int VIDEO_STORYBOARD_HEIGHT = 600;
    /**
     * Number of sampled frames; it must equal the length of sampleRatios and fill the 2x2 grid, so
     * changing it means adjusting both.
     */
    private static final int VIDEO_SAMPLE_COUNT = 4;

    // -------------------------------------------------------
    // PUBLIC MODEL
    // -------------------------------------------------------
    public static class MediaAttachment {
        /** Bitmap để hiển thị preview trong bong bóng tin nhắn (đã scale nhỏ) */
        public final Bitmap previewBitmap;
        /** Data URL base64: "data:image/jpeg;base64,..." */
        public final String base64DataUrl;
        /** "image" hoặc "video" */
        public final String mediaType;
        /** Text hiển thị trong bong bóng tin: VD "📷 Ảnh (800x600)" hoặc "🎬 Video (4.0s • 4 khung hình)" */
        public final String label;

        public MediaAttachment(Bitmap previewBitmap, String base64DataUrl, String mediaType, String label) {
            this.previewBitmap  = previewBitmap;
            this.base64DataUrl  = base64DataUrl;
            this.mediaType      = mediaType;
            this.label          = label;
        }
    }

    // -------------------------------------------------------
    // PUBLIC API
    // -------------------------------------------------------

    /**
     * Xử lý Bitmap ảnh.
     * Scale về max 1024px, encode JPEG base64.
     */
    public static MediaAttachment processBitmap(Bitmap source, String label) {
        // Null or recycled input yields null, as does any Throwable raised later, including
        // OutOfMemoryError on large bitmaps.
        if (source == null || source.isRecycled()) return null;
        try {
            // BƯỚC 1: Scale down về tối đa 1024px
            Bitmap scaled = scaleDownBitmap(source, IMAGE_MAX_DIMENSION);

            // BƯỚC 2: Vẽ lên nền trắng → nhất quán khi dùng PNG có alpha
            Bitmap opaque = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // The canvas draws into the new opaque bitmap, so the caller's source bitmap is left
            // untouched even when scaleDownBitmap returned it unchanged.
            Canvas c = new Canvas(opaque);
            c.drawColor(Color.WHITE);
            c.drawBitmap(scaled, 0f, 0f, null);

            // BƯỚC 3: Encode JPEG base64
            ByteArrayOutputStream jpegBytes = new ByteArrayOutputStream();
            // Example: a 4000x3000 source was scaled above to 1024x768. If its JPEG comes out over
            // 1,228,800 bytes, it is re-encoded once at the fallback quality, and that result is
            // kept whatever its size.
            opaque.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpegBytes);
            byte[] rawBytes = jpegBytes.toByteArray();

            // BƯỚC 4: Nếu > 1200KB dùng chất lượng thấp hơn
            if (rawBytes.length > 1200 * 1024) {
                jpegBytes.reset();
                opaque.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY_FALLBACK, jpegBytes);
                rawBytes = jpegBytes.toByteArray();
            }

            // NO_WRAP keeps the base64 on a single line, as a data URL needs.
            String base64DataUrl = "data:image/jpeg;base64," + Base64.encodeToString(rawBytes, Base64.NO_WRAP);
            // The preview comes from the opaque copy, e.g. 1024x768 becomes 520x390. The default
            // label reports the size of the encoded image, not of the original source.
            Bitmap preview = scaleDownBitmap(opaque, PREVIEW_MAX_WIDTH);
            String resolvedLabel = (label != null && !label.isEmpty())
                    ? label
                    : "📷 Ảnh (" + opaque.getWidth() + "x" + opaque.getHeight() + ")";
            return new MediaAttachment(preview, base64DataUrl, "image", resolvedLabel);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Xử lý ảnh từ URI.
     * Dùng InSampleSize để tiết kiệm RAM với ảnh gốc lớn.
     */
    public static MediaAttachment processImageUri(Context context, Uri uri) {
        // Returns null when either argument is null, a stream cannot be opened, the header gives
        // no size, decoding fails or anything throws.
        if (context == null || uri == null) return null;
        InputStream boundsStream = null;
        InputStream decodeStream = null;
        try {
            // BƯỚC 1: Đọc kích thước gốc không decode pixel (tiết kiệm RAM)
            BitmapFactory.Options boundsOpts = new BitmapFactory.Options();
            boundsOpts.inJustDecodeBounds = true;
            // The bounds-only decode consumes this stream, so a second stream is opened below for
            // the real decode.
            boundsStream = context.getContentResolver().openInputStream(uri);
            if (boundsStream == null) return null;
            BitmapFactory.decodeStream(boundsStream, null, boundsOpts);
            boundsStream.close();
            boundsStream = null;

            if (boundsOpts.outWidth <= 0 || boundsOpts.outHeight <= 0) return null;

            // BƯỚC 2: Tính inSampleSize (power-of-2) để scale xuống khi decode
            int sampleSize = 1;
            // The sample size doubles until the longer side is 1600 or less. Example: 5000px gives
            // 5000, 2500 and then 1250, so sampleSize is 4, and processBitmap later scales the
            // roughly 1250px result down to 1024.
            int originalSize = Math.max(boundsOpts.outWidth, boundsOpts.outHeight);
            while (originalSize / sampleSize > 1600) {
                sampleSize *= 2;
            }

            // BƯỚC 3: Decode thật với sampleSize
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = sampleSize;
            decodeOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            decodeStream = context.getContentResolver().openInputStream(uri);
            if (decodeStream == null) return null;
            Bitmap raw = BitmapFactory.decodeStream(decodeStream, null, decodeOpts);
            decodeStream.close();
            decodeStream = null;

            // The fixed label replaces processBitmap's dimension label for gallery images; a null
            // decode result makes processBitmap return null.
            return processBitmap(raw, "📷 Ảnh từ Thư viện");
        } catch (Throwable ignored) {
            return null;
        } finally {
            // Streams are set to null after a normal close, so this block only closes streams left
            // open by an early return or an exception.
            if (boundsStream != null) {
                try { boundsStream.close(); } catch (Throwable ignored) {}
            }
            if (decodeStream != null) {
                try { decodeStream.close(); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Xử lý video từ URI.
     * Trích xuất nhiều khung hình (4 frame) theo thứ tự thời gian,
     * ghép thành 1 storyboard để model có thể "hiểu nội dung" video,
     * không chỉ hiểu 1 thumbnail tĩnh.
     */
    public static MediaAttachment processVideoUri(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        // The retriever holds native resources and is released in the finally block on every path,
        // early returns included.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);

            // Lấy metadata để gắn label (duration đơn vị ms)
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = 0;
            if (durationStr != null) {
                try { durationMs = Long.parseLong(durationStr.trim()); } catch (Exception ignored) {}
            }
            // A missing, unparsable or non-positive duration is replaced by 4000ms so sample times
            // and labels still have a base.
            if (durationMs <= 0) durationMs = 4000;

            // Sample theo nhiều điểm thời gian: đầu/giữa/cuối để tăng độ hiểu ngữ cảnh.
            // Dùng tỷ lệ phần trăm thay vì mốc cố định để phù hợp video ngắn/dài.
            double[] sampleRatios = new double[]{0.12, 0.38, 0.64, 0.88};
            Bitmap[] sampledFrames = new Bitmap[VIDEO_SAMPLE_COUNT];
            long[] sampleTimesUs = new long[VIDEO_SAMPLE_COUNT];
            int validFrames = 0;

            for (int i = 0; i < VIDEO_SAMPLE_COUNT; i++) {
                // Times are fractions of the duration that avoid the very start and end. For
                // 10000ms they are 1200, 3800, 6400 and 8800ms, multiplied by 1000 because
                // getFrameAtTime takes microseconds.
                long timeMs = Math.max(0L, (long) (durationMs * sampleRatios[i]));
                sampleTimesUs[i] = timeMs * 1000L;
                // OPTION_CLOSEST_SYNC returns the nearest sync frame, so the picture can come from
                // a slightly different time than the one printed on its tag. Only the first slot
                // retries at time 0.
                Bitmap frame = retriever.getFrameAtTime(sampleTimesUs[i], MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null && i == 0) {
                    frame = retriever.getFrameAtTime(0L);
                }
                if (frame != null) {
                    // Each kept frame is shrunk to at most 520px per side, which limits memory
                    // while four frames are held.
                    sampledFrames[i] = scaleDownBitmap(frame, PREVIEW_MAX_WIDTH);
                    validFrames++;
                }
            }

            // If no frame could be decoded at all, no attachment is produced.
            if (validFrames == 0) return null;

            // Nếu 1 khung bị null, tái sử dụng khung hợp lệ đầu tiên để storyboard vẫn đầy đủ.
            Bitmap fallback = null;
            // Empty slots are filled with the first valid frame so every card shows a picture; the
            // same Bitmap object may then appear in several slots.
            for (Bitmap bmp : sampledFrames) {
                if (bmp != null) { fallback = bmp; break; }
            }
            for (int i = 0; i < VIDEO_SAMPLE_COUNT; i++) {
                if (sampledFrames[i] == null) sampledFrames[i] = fallback;
            }

            // Ghép 4 khung thành 1 lưới 2x2 để gửi một image cho model.
            Bitmap storyboard = Bitmap.createBitmap(
                    VIDEO_STORYBOARD_WIDTH, VIDEO_STORYBOARD_HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(storyboard);
            canvas.drawColor(Color.parseColor("#0F172A"));

            Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            headerPaint.setColor(Color.parseColor("#38BDF8"));
            headerPaint.setTextSize(21f);
            headerPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // Locale.US fixes the decimal point, e.g. 4000ms always prints "4.0" whatever the
            // device locale.
            String durationLabel = String.format(Locale.US, "%.1f", durationMs / 1000.0);
            canvas.drawText("🎬 VIDEO STORYBOARD • Thời lượng " + durationLabel + "s (4 Khung hình theo trình tự)",
                    14f, 31f, headerPaint);

            int cols = 2;
            int rows = 2;
            int margin = 10;
            int top = 56;
            // With the constants above, cardW = (960 - 30) / 2 = 465 and cardH = (600 - 56 - 20) /
            // 2 = 262, which leaves 56px at the top for the header text.
            int cardW = (VIDEO_STORYBOARD_WIDTH - margin * (cols + 1)) / cols;
            int cardH = (VIDEO_STORYBOARD_HEIGHT - top - margin * rows) / rows;

            Paint cardBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cardBgPaint.setColor(Color.parseColor("#1E293B"));
            Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            overlayPaint.setColor(Color.argb(205, 15, 23, 42));
            Paint overlayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            overlayTextPaint.setColor(Color.WHITE);
            overlayTextPaint.setTextSize(18f);
            overlayTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            for (int i = 0; i < VIDEO_SAMPLE_COUNT; i++) {
                // Slot i goes to column i % 2 and row i / 2, so frames read left to right and then
                // top to bottom in time order; card x is 10 or 485 and card y is 56 or 328.
                int col = i % cols;
                int row = i / cols;
                int x = margin + col * (cardW + margin);
                int y = top + row * (cardH + margin);
                RectF cardRect = new RectF(x, y, x + cardW, y + cardH);
                canvas.drawRoundRect(cardRect, 8f, 8f, cardBgPaint);

                Bitmap srcFrame = sampledFrames[i];
                if (srcFrame != null) {
                    // The frame is fitted inside the card with its aspect kept and is centred.
                    // Example: a 520x292 frame scales by min(465/520, 262/292) ≈ 0.894 to 465x261,
                    // which fills the card width with a 0px vertical offset.
                    float scale = Math.min(cardW / (float) srcFrame.getWidth(), cardH / (float) srcFrame.getHeight());
                    int dstW = Math.max(1, Math.round(srcFrame.getWidth() * scale));
                    int dstH = Math.max(1, Math.round(srcFrame.getHeight() * scale));
                    int dstX = x + (cardW - dstW) / 2;
                    int dstY = y + (cardH - dstH) / 2;
                    Rect srcRect = new Rect(0, 0, srcFrame.getWidth(), srcFrame.getHeight());
                    Rect dstRect = new Rect(dstX, dstY, dstX + dstW, dstY + dstH);
                    canvas.drawBitmap(srcFrame, srcRect, dstRect, null);
                }

                // The tag shows the requested sample time, e.g. "#2 • 3.8s" for the second slot of
                // a 10s video. It sits on a translucent dark pill as wide as the measured text
                // plus 14px.
                String tag = String.format(Locale.US, "#%d • %.1fs", i + 1, sampleTimesUs[i] / 1000000.0);
                float tagW = overlayTextPaint.measureText(tag);
                canvas.drawRoundRect(new RectF(x + 8, y + 8, x + 8 + tagW + 14, y + 36), 6f, 6f, overlayPaint);
                canvas.drawText(tag, x + 15, y + 28, overlayTextPaint);
            }

            ByteArrayOutputStream jpegOut = new ByteArrayOutputStream();
            // The storyboard always has the same fixed size, so unlike processBitmap it is encoded
            // once at a fixed quality with no size fallback.
            storyboard.compress(Bitmap.CompressFormat.JPEG, 83, jpegOut);
            String base64DataUrl = "data:image/jpeg;base64," + Base64.encodeToString(jpegOut.toByteArray(), Base64.NO_WRAP);
            // The 960x600 storyboard becomes a 520x325 preview.
            Bitmap preview = scaleDownBitmap(storyboard, PREVIEW_MAX_WIDTH);

            String label = "🎬 Video (" + durationLabel + "s • 4 khung hình)";
            return new MediaAttachment(preview, base64DataUrl, "video", label);
        } catch (Throwable ignored) {
            return null;
        } finally {
            // Errors from release are ignored so they cannot replace the method's result.
            try { retriever.release(); } catch (Throwable ignored) {}
        }
    }

    // -------------------------------------------------------
    // PRIVATE: Scale bitmap xuống maxDimension (giữ tỷ lệ)
    // -------------------------------------------------------
    private static Bitmap scaleDownBitmap(Bitmap src, int maxDimension) {
        // Returns null for null input, and returns the same instance when both sides already fit,
        // so callers may get back the bitmap they passed in. Otherwise the smaller ratio is used
        // so the longer side lands on maxDimension, e.g. 1600x1200 at 1024 uses 0.64 and gives
        // 1024x768. Each side is kept at least 1px.
        if (src == null) return null;
        int w = src.getWidth();
        int h = src.getHeight();
        if (w <= maxDimension && h <= maxDimension) return src;

        float ratio = Math.min((float) maxDimension / w, (float) maxDimension / h);
        int newW = Math.max(1, Math.round(w * ratio));
        int newH = Math.max(1, Math.round(h * ratio));
        return Bitmap.createScaledBitmap(src, newW, newH, true);
    }
}
