/*
 * Binds WarrantyItem records to list rows. getView inflates or reuses a row through ViewHolder and
 * picks a stage banner and badge style by matching keywords in the lower-cased status. It then
 * fills in the customer, device, staff, dates and a masked price line, and rebuilds the photo
 * strips. Thumbnails are fetched on background threads by loadImage and kept in a static LruCache
 * that every adapter instance shares. A result is posted back to the main thread only if the
 * ImageView's tag still holds the same URL. The adapter keeps its own copy of the list, so changes
 * must go through updateData.
 */
package com.calsanix.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class WarrantyListAdapter extends BaseAdapter {

    /**
     * sizeOf counts kilobytes, so 60 is a budget of about 60 KB, not 60 bitmaps. An entry larger
     * than that, such as a 200x200 ARGB_8888 bitmap at 156 KB, is evicted as soon as it is put,
     * and the next bind downloads it again.
     */
    private static final android.util.LruCache<String, android.graphics.Bitmap> IMG_CACHE =
            new android.util.LruCache<String, android.graphics.Bitmap>(60) {
                @Override protected int sizeOf(String key, android.graphics.Bitmap v) { return v.getByteCount() / 1024; }
            };

    private final Context mContext;
    private final List<WarrantyItem> mList;

    public WarrantyListAdapter(Context context, List<WarrantyItem> warrantyList) {
        mContext = context;
        // Copies the caller's list, so later changes to that list don't alter getCount until
        // updateData is called.
        mList = new java.util.ArrayList<>(warrantyList);
    }

    public void updateData(List<WarrantyItem> newData) {
        // Clears and refills in place so that mList stays the same object, then notifies the host
        // to re-run getView for the visible rows.
        mList.clear();
        mList.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return mList.size(); }

    @Override
    public WarrantyItem getItem(int position) { return mList.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    // 🛡️ Bảo mật số điện thoại: ẩn 5 số cuối (hoặc 3 số cuối nếu số ngắn)
    private String maskPhoneLast5(String phone) {
        // Non-digits are stripped before counting. "090-123-4567" becomes "0901234567" (10 digits)
        // and shows as "09012*****". A 5-digit "12345" shows as "12***". Three or fewer digits
        // fall through and return the original string unmasked.
        if (phone == null || phone.isEmpty()) return "—";
        String clean = phone.replaceAll("[^0-9]", "");
        int len = clean.length();
        if (len >= 7) {
            return clean.substring(0, len - 5) + "*****";
        } else if (len > 3) {
            return clean.substring(0, len - 3) + "***";
        }
        return phone;
    }

    // ⚖️ Kiểm tra đối tượng không thuộc diện bảo hành (để tô màu Trắng mờ)
    private boolean isNoWarranty(WarrantyItem item) {
        // Any one of these rules marks the item as not covered: a null item, hasWarranty false, a
        // badge containing "khả dụng", a period containing "không bảo hành", or a blank period.
        // Locale.ROOT keeps the lower-casing independent of the device locale.
        if (item == null) return true;
        if (!item.hasWarranty) return true;
        String badge = item.warrantyBadge == null ? "" : item.warrantyBadge.toLowerCase(Locale.ROOT);
        String period = item.warrantyPeriod == null ? "" : item.warrantyPeriod.toLowerCase(Locale.ROOT);
        if (badge.contains("khả dụng")) return true;
        if (period.contains("không bảo hành")) return true;
        if (period.trim().isEmpty()) return true;
        return false;
    }

    // 📸 Render danh sách ảnh vào layoutPhotos dưới dạng cuộn ngang HorizontalScrollView
    private void renderPhotos(LinearLayout layoutPhotos, WarrantyItem item) {
        if (layoutPhotos == null) return;
        // Rows are recycled, so the strips from the item previously bound to this row must be
        // removed first, or they would pile up.
        layoutPhotos.removeAllViews();

        // The OR-accumulation keeps the container visible if any of the three groups had at least
        // one image.
        boolean visible = false;
        visible |= addPhotoGroup(layoutPhotos, "📸 ẢNH MÁY LÚC NHẬN MÁY", item.images, 0xFF15803D);
        visible |= addPhotoGroup(layoutPhotos, "🛠️ ẢNH MÁY SAU KHI SỬA XONG", item.repairImages, 0xFF7C3AED);
        visible |= addPhotoGroup(layoutPhotos, "🤝 ẢNH MÁY KHI BÀN GIAO KHÁCH", item.deliverImages, 0xFF1D4ED8);

        layoutPhotos.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private boolean addPhotoGroup(LinearLayout layoutPhotos, String title, List<String> imgs, int color) {
        // A null or empty list adds no views and reports false, so the group contributes nothing
        // to visibility.
        if (imgs == null || imgs.isEmpty()) return false;

        // Density stays fractional, so at 2.75 a thumbnail is 176 px and at 0.75 it is 48 px.
        float density = mContext.getResources().getDisplayMetrics().density;

        TextView tvTitle = new TextView(mContext);
        tvTitle.setText(title + " (" + imgs.size() + " ảnh):");
        tvTitle.setTextColor(color);
        tvTitle.setTextSize(11.5f);
        tvTitle.setTypeface(null, android.graphics.Typeface.BOLD);
        tvTitle.setPadding(0, (int) (6 * density), 0, (int) (4 * density));
        layoutPhotos.addView(tvTitle);

        HorizontalScrollView hsv = new HorizontalScrollView(mContext);
        hsv.setHorizontalScrollBarEnabled(false);

        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);

        for (final String url : imgs) {
            final ImageView iv = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (64 * density), (int) (64 * density));
            lp.setMargins(0, 0, (int) (6 * density), 0);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(0xFFF1F5F9);
            // The tag is set before loadImage so that the asynchronous callback can tell whether
            // this view still shows this URL.
            iv.setTag(url);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets startActivity work when mContext is not an Activity. A
                        // missing viewer or a bad URI lands in the catch and shows a toast.
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Không mở được ảnh!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // On a cache hit this sets the bitmap at once. Otherwise the view keeps its grey
            // background until a download finishes.
            loadImage(iv, url);
            row.addView(iv);
        }

        hsv.addView(row);
        layoutPhotos.addView(hsv);
        return true;
    }

    private void loadImage(final ImageView iv, final String url) {
        // A cache hit is handled synchronously on the calling thread, with no network work.
        android.graphics.Bitmap cached = IMG_CACHE.get(url);
        if (cached != null) { iv.setImageBitmap(cached); return; }

        // The handler is bound to the main looper because the ImageView may only be touched on the
        // UI thread.
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // Each uncached URL starts its own thread, with no check for a download already in flight.
        // The same URL bound twice before it is cached is fetched twice.
        new Thread(new Runnable() {
            @Override public void run() {
                android.graphics.Bitmap bmp = null;
                try {
                    java.net.URL imageUrl = new java.net.URL(url);
                    java.net.HttpURLConnection conn = (java.net.HttpURLConnection) imageUrl.openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(10000);
                    conn.setDoInput(true);
                    conn.connect();
                    java.io.InputStream is = conn.getInputStream();
                    android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
                    // BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2: a
                    // 1200x1600 photo decodes at 600x800.
                    opts.inSampleSize = 3;
                    bmp = android.graphics.BitmapFactory.decodeStream(is, null, opts);
                    is.close();
                    conn.disconnect();
                } catch (Exception e) {}
                // Any exception or undecodable body leaves bmp null. Nothing is cached or posted,
                // and the placeholder stays.
                if (bmp == null) return;
                IMG_CACHE.put(url, bmp);
                final android.graphics.Bitmap finalBmp = bmp;
                handler.post(new Runnable() {
                    // If the row was rebound to another URL during the download, the tag no longer
                    // matches and the stale bitmap is dropped, though it stays cached.
                    @Override public void run() { if (url.equals(iv.getTag())) iv.setImageBitmap(finalBmp); }
                });
            }
        }).start();
    }

    /**
     * Caches the child views of one inflated row. It is stored in the row's tag so that recycled
     * rows skip findViewById.
     */
    static class ViewHolder {
        TextView txtStageBanner, txtStepper, txtBadge, txtCode, txtModel, txtStatus, txtCustomer, txtImei;
        TextView txtAction, txtProblem, txtParts, txtTech, txtReceiver, txtDates, txtPrice;
        Button btnCall, btnZalo;
        LinearLayout layoutPhotos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the layout's root params without
            // adding the row to the parent, which the host does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warranty, parent, false);
            holder = new ViewHolder();
            holder.txtStageBanner = convertView.findViewById(R.id.txt_w_stage_banner);
            holder.txtStepper = convertView.findViewById(R.id.txt_w_stepper);
            holder.txtBadge = convertView.findViewById(R.id.txt_w_badge);
            holder.txtCode = convertView.findViewById(R.id.txt_w_code);
            holder.txtModel = convertView.findViewById(R.id.txt_w_model);
            holder.txtStatus = convertView.findViewById(R.id.txt_w_status);
            holder.txtCustomer = convertView.findViewById(R.id.txt_w_customer);
            holder.txtImei = convertView.findViewById(R.id.txt_w_imei);
            holder.txtAction = convertView.findViewById(R.id.txt_w_action);
            holder.txtProblem = convertView.findViewById(R.id.txt_w_problem);
            holder.txtParts = convertView.findViewById(R.id.txt_w_parts);
            holder.txtTech = convertView.findViewById(R.id.txt_w_tech);
            holder.txtReceiver = convertView.findViewById(R.id.txt_w_receiver);
            holder.txtDates = convertView.findViewById(R.id.txt_w_dates);
            holder.txtPrice = convertView.findViewById(R.id.txt_w_price);
            holder.btnCall = convertView.findViewById(R.id.btn_w_call_tech);
            holder.btnZalo = convertView.findViewById(R.id.btn_w_chat_zalo);
            holder.layoutPhotos = convertView.findViewById(R.id.layout_w_photos);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WarrantyItem item = getItem(position);
        // A null status is treated as empty for the keyword matching below.
        String st = item.status != null ? item.status : "";
        String sLower = st.toLowerCase(Locale.ROOT);

        // 1. CẬP NHẬT BANNER TRẠNG THÁI
        holder.txtStageBanner.setBackgroundResource(0);
        // Colour and stepper visibility are reset on every bind, because a recycled row keeps
        // whatever the previous item set, and only the "done" branch turns the banner green.
        holder.txtStageBanner.setTextColor(0xFFDC2626);
        holder.txtStepper.setVisibility(View.GONE);

        // A blank technician, or one set to the dash placeholder, shows as "cửa hàng" in the
        // banner.
        String techDisplay = (item.technician == null || item.technician.trim().isEmpty() || item.technician.equals("—")) ? "cửa hàng" : item.technician.trim();

        // The first matching branch wins, so order matters. "sửa xong chờ giao" hits the "xong"
        // branch before "giao", and "đã trả về" hits the delivered branch before the "trả về" one.
        if (sLower.contains("tiếp nhận") || sLower.contains("mới nhận")) {
            holder.txtStageBanner.setText("📥 ĐÃ TIẾP NHẬN MÁY\nKhách hàng vui lòng chờ nhân viên kỹ thuật kiểm tra & sửa chữa");
            holder.txtBadge.setText("⏳ Máy đang được lập phiếu kiểm tra trước khi sửa");
            holder.txtBadge.setBackgroundResource(R.drawable.bg_partner_card);
            holder.txtBadge.setTextColor(0xFFD97706);
        } else if (sLower.contains("đang sửa") || sLower.contains("xử lý") || sLower.contains("linh kiện")) {
            holder.txtStageBanner.setText("⚙️ ĐANG SỬA CHỮA\nĐang sửa bởi KTV " + techDisplay + " — Quý khách vui lòng chờ");
            holder.txtBadge.setText("⚙️ Kỹ thuật viên đang trực tiếp xử lý kỹ thuật trên máy");
            holder.txtBadge.setBackgroundResource(R.drawable.bg_partner_card);
            holder.txtBadge.setTextColor(0xFF0284C7);
        } else if (sLower.contains("xong") || sLower.contains("chờ lấy")) {
            holder.txtStageBanner.setText("🎉 ĐÃ SỬA XONG\nQuý khách có thể đến lấy máy");
            holder.txtStageBanner.setTextColor(0xFF10B981);
            holder.txtBadge.setText("🎉 ĐÃ KIỂM TRA TEST OK 100% — SẴN SÀNG BÀN GIAO");
            holder.txtBadge.setBackgroundResource(R.drawable.bg_partner_card);
            holder.txtBadge.setTextColor(0xFF047857);
        } else if (sLower.contains("đã trả") || sLower.contains("hoàn thành") || sLower.contains("giao")) {
            holder.txtStageBanner.setText("📦 Trạng thái: Đã bàn giao trả khách (Đang áp dụng bảo hành)");
            // The badge shows warrantyBadge as given. Grey when not covered, green when
            // isUnderWarranty is set, red for a covered item that is no longer under warranty.
            holder.txtBadge.setText(item.warrantyBadge);
            if (isNoWarranty(item)) {
                holder.txtBadge.setBackgroundResource(R.drawable.bg_pill_white);
                holder.txtBadge.setTextColor(0xFF64748B);
            } else if (item.isUnderWarranty) {
                holder.txtBadge.setBackgroundResource(R.drawable.bg_partner_card);
                holder.txtBadge.setTextColor(0xFF047857);
            } else {
                holder.txtBadge.setBackgroundResource(R.drawable.bg_threat_card);
                holder.txtBadge.setTextColor(0xFFDC2626);
            }
        } else if (sLower.contains("trả về") || sLower.contains("không sửa")) {
            holder.txtStageBanner.setText("❌ Trạng thái: Trả về / Không sửa");
            holder.txtBadge.setText("❌ Đã trả lại máy theo yêu cầu của quý khách");
            holder.txtBadge.setBackgroundResource(R.drawable.bg_threat_card);
            holder.txtBadge.setTextColor(0xFFB91C1C);
        } else {
            // Fallback for unrecognised statuses. An empty status shows a default label, and the
            // badge is grey or neutral dark depending on isNoWarranty.
            holder.txtStageBanner.setText("📱 Trạng thái: " + (st.isEmpty() ? "Đã tiếp nhận" : st));
            holder.txtBadge.setText(item.warrantyBadge);
            if (isNoWarranty(item)) {
                holder.txtBadge.setBackgroundResource(R.drawable.bg_pill_white);
                holder.txtBadge.setTextColor(0xFF64748B);
            } else {
                holder.txtBadge.setBackgroundResource(R.drawable.bg_partner_card);
                holder.txtBadge.setTextColor(0xFF0F172A);
            }
        }

        // 2. THÔNG TIN MÃ VÀ TÊN THIẾT BỊ
        holder.txtCode.setText("#" + item.ticketCode);
        holder.txtModel.setText(item.deviceModel != null && !item.deviceModel.isEmpty() ? item.deviceModel : "Điện thoại");
        holder.txtStatus.setText(item.status != null && !item.status.isEmpty() ? item.status : "Đang xử lý");

        // 3. THÔNG TIN KHÁCH HÀNG (Tên và SĐT masked *****)
        String customerText = "👤 Khách hàng: " + (item.customerName.isEmpty() ? "Khách vãng lai" : item.customerName);
        if (!item.customerPhone.isEmpty()) {
            // The phone is masked before display, and its separators are dropped in the process.
            customerText += " • SĐT: " + maskPhoneLast5(item.customerPhone);
        }
        holder.txtCustomer.setText(customerText);

        holder.txtImei.setText("🔢 Số IMEI / Serial máy: " + (item.imeiSerial.isEmpty() ? "Ghi nhận theo máy" : item.imeiSerial));

        // 4. CHI TIẾT ĐƠN SỬA CHỮA & MUA MỚI
        if ("sales".equalsIgnoreCase(item.type)) {
            // For a sale, an empty repairAction falls back to deviceModel, and the parts row is
            // hidden.
            holder.txtAction.setText("🛍️ MUA MỚI: " + (item.repairAction.isEmpty() ? item.deviceModel : item.repairAction));
            holder.txtProblem.setText("• Hình thức: Mua mới trực tiếp tại quầy bán hàng");
            holder.txtParts.setVisibility(View.GONE);
        } else {
            holder.txtAction.setText("🛠️ SAU KHI SỬA XONG: " + item.repairAction);

            String problemStr = "📥 Lúc nhận — Tình trạng: " + item.problemDesc;
            if (!item.accessories.isEmpty()) {
                problemStr += "\n• Phụ kiện kèm theo: " + item.accessories;
            }
            if (item.createdAt != null && !item.createdAt.isEmpty()) {
                problemStr += "\n• Ngày nhận máy: " + item.createdAt;
            }
            holder.txtProblem.setText(problemStr);

            // In the repair view, txtParts shows the trimmed notes text and is hidden when that
            // text is empty.
            String pts = item.notes != null ? item.notes.trim() : "";
            if (!pts.isEmpty()) {
                holder.txtParts.setVisibility(View.VISIBLE);
                holder.txtParts.setText("📝 Ghi chú: " + pts);
            } else {
                holder.txtParts.setVisibility(View.GONE);
            }
        }

        // 5. NGƯỜI THỰC HIỆN
        holder.txtTech.setText("🛠️ Người sửa máy: " + (item.technician.isEmpty() ? "—" : item.technician));
        // An empty deliverer reads as "not yet handed over".
        String recStr = "📥 Người nhận máy: " + (item.receiver.isEmpty() ? "—" : item.receiver);
        recStr += "\n🤝 Người trả máy: " + (item.deliverer.isEmpty() ? "Chưa bàn giao" : item.deliverer);
        holder.txtReceiver.setText(recStr);

        // 6. CÁC MỐC THỜI GIAN
        String datesStr = "• Ngày nhận máy: " + (item.createdAt.isEmpty() ? "Gần đây" : item.createdAt);
        // Once delivered, or once a returnDate exists, the line is labelled as the return date and
        // uses returnDate, or pickupDate if returnDate is empty. Otherwise pickupDate is shown as
        // the appointment date, when present.
        if (item.isDelivered || !item.returnDate.isEmpty()) {
            datesStr += "\n• Ngày trả máy: " + (item.returnDate.isEmpty() ? item.pickupDate : item.returnDate);
        } else if (!item.pickupDate.isEmpty()) {
            datesStr += "\n• Ngày hẹn trả máy: " + item.pickupDate;
        }
        holder.txtDates.setText(datesStr);

        // 7. CHI PHÍ CHUẨN / MÀU SẮC RÕ RÀNG
        String warStr = isNoWarranty(item) ? "(Gói bảo hành không khả dụng)" : "(BH: " + item.warrantyPeriod + ")";
        if (item.isDelivered || "sales".equalsIgnoreCase(item.type)) {
            // The amount itself is always masked. For delivered tickets and sales, red flags a
            // debt (hasDebt or any positive debtAmount) and blue marks full payment. Undelivered
            // repairs stay grey with no payment note.
            if (item.hasDebt || item.debtAmount > 0) {
                holder.txtPrice.setText("• Chi phí: ****** đ  ⚠️ KHÁCH CÒN NỢ TIỀN CHƯA THANH TOÁN HẾT! · " + warStr);
                holder.txtPrice.setTextColor(0xFFDC2626);
            } else {
                holder.txtPrice.setText("• Chi phí: ****** đ (Đã thanh toán đủ) · " + warStr);
                holder.txtPrice.setTextColor(0xFF0284C7);
            }
        } else {
            holder.txtPrice.setText("• Chi phí: ****** đ · " + warStr);
            holder.txtPrice.setTextColor(0xFF64748B);
        }

        // 8. SỰ KIỆN GỌI ĐIỆN & ZALO
        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0900000000"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "Không thể mở trình gọi điện!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Opens the chat link through ACTION_VIEW, and a toast reports when no app can handle it.
        holder.btnZalo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://zalo.me/0900000000"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "Không thể mở Zalo!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 9. KÍCH HOẠT HIỂN THỊ DẢI ẢNH ĐỘNG
        renderPhotos(holder.layoutPhotos, item);

        return convertView;
    }
}
