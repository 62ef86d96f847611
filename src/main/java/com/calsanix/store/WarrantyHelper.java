/*
 * Looks up repair warranty tickets and lists registered store names over HTTP, doing network work
 * in AsyncTask background threads and handing results to callbacks on the main thread.
 * SharedPreferences flags decide whether a lookup may run at all. searchWarranty first tries a
 * public GET whose server-built items are used mostly as they arrive. If that yields no usable
 * answer, it falls back to a POST with a cached session token, filters the returned tickets on the
 * device by exact match, infers replaced parts, and computes warranty expiry locally with
 * computeWarrantyDetails. The token and its time are static state shared by every search:
 * ensureToken fills them, and searchWarranty clears the token when the server rejects the session.
 */
package com.calsanix.store;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WarrantyHelper {

    /**
     * One preferences file holds three boolean flags. The customer-check and view-parts flags
     * default to true when never written, while the admin flag defaults to false.
     */
    private static final String PREFS_NAME = "example_warranty";
    private static final String KEY_ALLOW_CUSTOMER_CHECK = "allow_customer_check";
    private static final String KEY_ALLOW_VIEW_PARTS = "allow_view_parts";
    private static final String KEY_IS_ADMIN_LOGGED = "is_admin_logged";

    /**
     * Read once, when the class is initialised, from the system property warranty.url, with a
     * built-in fallback. Every request in this class, GET or POST, is sent to this endpoint.
     */
    private static final String API_URL = System.getProperty("warranty.url", "https://store.example/api.php");
    /**
     * CLOUD_USER is sent only as the username of the repair_list request. CLOUD_HWID is sent both
     * in the hwid_login request and in repair_list.
     */
    private static final String CLOUD_USER = "YOUR_CLOUD_USER";
    private static final String CLOUD_HWID = "YOUR_CLOUD_HWID";

    // Trạng thái Session Cloud (Cache Token)
    private static String sCachedToken = "";
    /**
     * An empty sCachedToken means no session. sTokenTime is the epoch milliseconds at which the
     * token was stored, and ensureToken reuses the token while it is less than an hour old.
     */
    private static long sTokenTime = 0;

    // Callbacks
    public interface WarrantyCallback {
        /**
         * Both methods are called from onPostExecute. onSuccess may receive an empty list, and
         * onError receives a message ready to show.
         */
        void onSuccess(List<WarrantyItem> items);
        void onError(String message);
    }

    public interface StoreListCallback {
        /**
         * The list passed here is never empty, because fetchCloudStoreNames adds a default name
         * when nothing was loaded.
         */
        void onLoaded(List<String> storeNames);
    }

    // --- CẤU HÌNH SHARED PREFERENCES ---
    public static boolean isCustomerCheckEnabled(Context ctx) {
        // Because the default is true, lookups stay allowed until this flag is explicitly written
        // as false.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ALLOW_CUSTOMER_CHECK, true);
    }

    public static void setCustomerCheckEnabled(Context ctx, boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a read
        // right after this call already sees the new value.
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALLOW_CUSTOMER_CHECK, enabled).apply();
    }

    public static boolean isViewPartsEnabled(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ALLOW_VIEW_PARTS, true);
    }

    public static void setViewPartsEnabled(Context ctx, boolean enabled) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ALLOW_VIEW_PARTS, enabled).apply();
    }

    public static boolean isAdminLoggedIn(Context ctx) {
        // searchWarranty lets a lookup run when this flag is true, even while customer lookups are
        // switched off.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_IS_ADMIN_LOGGED, false);
    }

    public static void setAdminLoggedIn(Context ctx, boolean loggedIn) {
        ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_IS_ADMIN_LOGGED, loggedIn).apply();
    }

    /**
     * Returns false for every input, so the stored admin flag changes only through
     * setAdminLoggedIn.
     */
    public static boolean checkAdminCredentials(String username, String password) {
        // Đăng nhập quản trị viên luôn bị từ chối
        return false;
    }

    /** Lấy danh sách tên các cửa hàng đăng ký Bảo hành trên cloud */
    public static void fetchCloudStoreNames(Context ctx, StoreListCallback callback) {
        // The HTTP call runs in doInBackground and the result reaches the callback in
        // onPostExecute. The ctx argument is not read.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                List<String> list = new ArrayList<>();
                try {
                    URL url = new URL(API_URL + "?action=public_store_list");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("User-Agent", "ExampleStoreApp/1.1");

                    // Any status other than 200 skips parsing, so the default store name is used.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) sb.append(line);
                        br.close();

                        JSONObject json = new JSONObject(sb.toString());
                        // Expects {"ok":true,"stores":[{"store_name":...}]}. Names that are empty
                        // or missing are skipped, and duplicates are kept once, in the order first
                        // seen.
                        if (json.optBoolean("ok", false)) {
                            JSONArray stores = json.optJSONArray("stores");
                            if (stores != null) {
                                for (int i = 0; i < stores.length(); i++) {
                                    JSONObject storeObj = stores.getJSONObject(i);
                                    String name = storeObj.optString("store_name", "");
                                    if (!name.isEmpty() && !list.contains(name)) {
                                        list.add(name);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                // Nếu lỗi mạng hoặc không có cửa hàng nào, dùng tên cửa hàng mặc định
                if (list.isEmpty()) {
                    // Reached with an empty list after a timeout, a non-200 status, bad JSON,
                    // ok=false or no named stores. In each case the callback gets a single fixed
                    // name instead of nothing.
                    list.add("Example Store (123 Example Street)");
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) callback.onLoaded(result);
            }
        }.execute();
    }

    /** Tra cứu phiếu bảo hành & Nạp thông số linh kiện thay thế của khách hàng */
    public static void searchWarranty(Context ctx, String query, String storeName, WarrantyCallback callback) {
        // The result type is Object: a List<WarrantyItem> means success and a String is an error
        // message. onPostExecute tells the two apart with instanceof.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // 0. KIỂM TRA QUYỀN TRA CỨU
                if (!isCustomerCheckEnabled(ctx) && !isAdminLoggedIn(ctx)) {
                    // When customer lookup is off and no admin is logged in, this message becomes
                    // the onError text and no request is sent. The preferences are read on the
                    // background thread.
                    return "Hệ thống tra cứu bảo hành đang tạm khóa bởi Quản trị viên Nguyễn Văn A. Vui lòng liên hệ Hotline 0900 000 000 để được phục vụ!";
                }

                if (query == null || query.trim().isEmpty()) {
                    // A null or blank query gives an empty success list without touching the
                    // network.
                    return new ArrayList<WarrantyItem>();
                }

                // term is trimmed and lowercased, and it is compared with ticket code, name and
                // model. compactTerm keeps only ASCII letters and digits for phone and IMEI
                // comparison, so "12-34 56" becomes "123456". Accented letters are removed from
                // compactTerm as well.
                String term = query.trim().toLowerCase(Locale.ROOT);
                String compactTerm = term.replaceAll("[^0-9a-zA-Z]", ""); // Gọt sạch ký tự đặc biệt để ép so khớp chuẩn xác

                // BƯỚC 1: TRA CỨU CÔNG KHAI TRỰC TIẾP TRÊN MÁY CHỦ
                try {
                    // Step 1 sends the trimmed query in its original case, URL-encoded, and the
                    // server does the matching. A null storeName is sent as an empty store
                    // parameter.
                    String pUrl = API_URL + "?action=public_warranty&q=" + URLEncoder.encode(query.trim(), "UTF-8") + 
                                 "&store=" + URLEncoder.encode(storeName != null ? storeName.trim() : "", "UTF-8");
                    URL url = new URL(pUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(8000);
                    conn.setRequestProperty("User-Agent", "ExampleStoreApp/1.1");

                    // A non-200 status skips this block and the search moves on to the token-based
                    // step 2.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) sb.append(line);
                        br.close();

                        JSONObject json = new JSONObject(sb.toString());
                        // With ok=true the method returns here even when the list is empty, so
                        // step 2 runs only after ok=false, a non-200 status or an exception.
                        if (json.optBoolean("ok", false)) {
                            JSONArray results = json.optJSONArray("results");
                            List<WarrantyItem> items = new ArrayList<>();
                            if (results != null) {
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject obj = results.getJSONObject(i);
                                    WarrantyItem item = new WarrantyItem();
                                    // A missing type becomes "repair". Other missing strings come
                                    // back from optString as empty strings.
                                    item.type = obj.optString("type", "repair");
                                    item.ticketCode = obj.optString("ticket_code");
                                    item.customerName = obj.optString("customer_name");
                                    item.customerPhone = obj.optString("customer_phone");
                                    item.deviceModel = obj.optString("device_model");
                                    item.imeiSerial = obj.optString("imei_serial");
                                    item.problemDesc = obj.optString("problem_desc");
                                    item.repairAction = obj.optString("repair_action");
                                    item.accessories = obj.optString("accessories", "");
                                    item.replacedParts = obj.optString("replaced_parts");
                                    item.technician = obj.optString("technician");
                                    item.receiver = obj.optString("receiver");
                                    item.deliverer = obj.optString("deliverer");
                                    item.createdAt = obj.optString("created_at");
                                    item.pickupDate = obj.optString("pickup_date");
                                    // return_date falls back to pickup_date when the server omits
                                    // it.
                                    item.returnDate = obj.optString("return_date", item.pickupDate);
                                    item.isDelivered = obj.optBoolean("is_delivered", false);
                                    item.debtAmount = obj.optLong("debt_amount", 0);
                                    // Debt is flagged either by the server flag or by any positive
                                    // debt_amount. For example, has_debt=false with
                                    // debt_amount=50000 still sets hasDebt.
                                    item.hasDebt = obj.optBoolean("has_debt", false) || item.debtAmount > 0;
                                    item.warrantyPeriod = obj.optString("warranty_period");
                                    item.status = obj.optString("status");
                                    item.repairPrice = obj.optLong("repair_price");
                                    // hasWarranty is assumed true when absent, so a ticket counts
                                    // as having a warranty unless the server says otherwise.
                                    item.hasWarranty = obj.optBoolean("has_warranty", true);
                                    item.isUnderWarranty = obj.optBoolean("is_under_warranty");
                                    item.remainingDays = obj.optInt("remaining_days");
                                    item.expireDateStr = obj.optString("expire_date");
                                    item.notes = obj.optString("notes", "");
                                    
                                    // NẠP HÌNH ẢNH TRỰC TUYẾN TỪ MÁY CHỦ CLOUD
                                    item.images = jsonArrayToList(obj.optJSONArray("images"));
                                    // A missing image array becomes an empty list, and blank
                                    // entries are dropped by jsonArrayToList.
                                    item.repairImages = jsonArrayToList(obj.optJSONArray("repair_images"));
                                    item.deliverImages = jsonArrayToList(obj.optJSONArray("deliver_images"));

                                    // THIẾT LẬP NHÃN BẢO HÀNH
                                    if (!item.hasWarranty || item.expireDateStr.contains("Không") ||
                                            item.warrantyPeriod.toLowerCase().contains("không bảo hành")) {
                                        // The not-available badge wins when hasWarranty is false,
                                        // when the expiry text contains "Không", or when the
                                        // period contains "không bảo hành". It also forces
                                        // isUnderWarranty to false, whatever the server sent.
                                        item.warrantyBadge = "🎫 GÓI BẢO HÀNH KHÔNG KHẢ DỤNG";
                                        item.isUnderWarranty = false;
                                    } else if (item.isUnderWarranty) {
                                        // Step 1 trusts the server's remaining_days and
                                        // expire_date and does not recompute them, unlike step 2.
                                        item.warrantyBadge = String.format(Locale.US, "✅ CÒN BẢO HÀNH %d NGÀY (Đến %s)", item.remainingDays, item.expireDateStr);
                                    } else {
                                        item.warrantyBadge = String.format(Locale.US, "⚠️ HẾT HẠN BẢO HÀNH (Hạn đến %s)", item.expireDateStr);
                                    }

                                    items.add(item);
                                }
                            }
                            return items;
                        }
                        // With ok=false, a message that mentions "Cloud Server" is returned as the
                        // error and step 2 is skipped. Any other message falls through to step 2.
                        String msg = json.optString("message", "");
                        if (!msg.isEmpty() && msg.contains("Cloud Server")) {
                            return msg;
                        }
                    }
                } catch (Exception e) {
                }

                // BƯỚC 2: TRA CỨU DỰ PHÒNG QUA POST API DÙNG TOKEN

                try {
                    // ensureToken swallows its own failures, so the token has to be checked for
                    // emptiness right after the call.
                    ensureToken();
                    if (sCachedToken == null || sCachedToken.isEmpty()) {
                        return "Không thể đăng nhập phiên tra cứu với máy chủ store.example";
                    }

                    // Gọi API repair_list để lấy danh sách phiếu sửa chữa của cửa hàng đã chọn
                    JSONObject payload = new JSONObject();
                    // repair_list asks for every ticket of the selected store. Matching against
                    // the query happens below on the device, not on the server.
                    payload.put("action", "repair_list");
                    payload.put("username", CLOUD_USER);
                    payload.put("token", sCachedToken);
                    payload.put("hwid", CLOUD_HWID);
                    payload.put("store", storeName != null ? storeName.trim() : "");

                    URL url = new URL(API_URL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    conn.setRequestProperty("User-Agent", "ExampleStoreApp/1.1");
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(10000);
                    // setDoOutput(true) is needed before getOutputStream. The body is written and
                    // closed before getResponseCode sends the request and waits for the reply.
                    conn.setDoOutput(true);

                    byte[] outputBytes = payload.toString().getBytes("UTF-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(outputBytes);
                    os.flush();
                    os.close();

                    int status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();

                        JSONObject json = new JSONObject(sb.toString());
                        if (json.optBoolean("ok", false)) {
                            // With ok=true but repair_cloud false, the store has no cloud service
                            // and the search ends in an error before any ticket is read.
                            if (!json.optBoolean("repair_cloud", false)) {
                                return "⚠️ Cửa hàng này chưa đăng ký dịch vụ Cloud Server. Vui lòng liên hệ Hotline 0900 000 000 để kích hoạt dịch vụ!";
                            }
                            JSONArray ticketsArr = json.optJSONArray("tickets");
                            List<WarrantyItem> items = new ArrayList<>();

                            // A missing tickets array is a successful search with no results.
                            if (ticketsArr == null) return items;

                            for (int i = 0; i < ticketsArr.length(); i++) {
                                JSONObject obj = ticketsArr.getJSONObject(i);

                                // Đọc các thông số phiếu sửa chữa từ máy chủ
                                String customerPhone = obj.optString("customer_phone", "");
                                String imei = obj.optString("imei_serial", "");
                                String code = obj.optString("ticket_code", "");
                                String custName = obj.optString("customer_name", "");
                                String modelName = obj.optString("device_model", "");

                                // Chuẩn hóa rồi so khớp nguyên giá trị, để một phần số hay chữ không lộ phiếu của khách khác
                                String cleanPhone = customerPhone.replaceAll("[^0-9]", "");
                                // The phone keeps only digits, and the IMEI keeps ASCII letters
                                // and digits in lowercase, so both compare against compactTerm by
                                // whole-value equality. A stored "090 123" matches the query
                                // "090-123", but the query "0901" does not.
                                String cleanImei = imei.replaceAll("[^0-9a-zA-Z]", "").toLowerCase(Locale.ROOT);

                                boolean isMatch = false;
                                // The whole match is skipped when compactTerm is empty, so a query
                                // made only of accented letters or punctuation matches nothing,
                                // not even by name. Code, name and model are compared with term,
                                // with punctuation kept.
                                if (!compactTerm.isEmpty()) {
                                    if (!cleanPhone.isEmpty() && cleanPhone.equals(compactTerm)) {
                                        isMatch = true;
                                    } else if (!cleanImei.isEmpty() && cleanImei.equals(compactTerm)) {
                                        isMatch = true;
                                    } else if (code.toLowerCase(Locale.ROOT).equals(term)) {
                                        isMatch = true;
                                    } else if (custName.toLowerCase(Locale.ROOT).equals(term)) {
                                        isMatch = true;
                                    } else if (modelName.toLowerCase(Locale.ROOT).equals(term)) {
                                        isMatch = true;
                                    }
                                }

                                if (isMatch) {
                                    // A ticket is built only when it matches. Unlike step 1, this
                                    // path leaves type, image lists, debt and delivery fields
                                    // unassigned.
                                    WarrantyItem item = new WarrantyItem();
                                    item.ticketCode = code;
                                    item.customerName = custName;
                                    item.customerPhone = customerPhone;
                                    item.deviceModel = modelName;
                                    item.imeiSerial = imei;
                                    item.problemDesc = obj.optString("problem_desc", "Bình thường");
                                    item.repairAction = obj.optString("repair_action", "");
                                    // When repair_action is empty, problem_desc is used instead,
                                    // and fixed text is used when that is missing too.
                                    if (item.repairAction.isEmpty()) {
                                        item.repairAction = obj.optString("problem_desc", "Kiểm tra / Bảo dưỡng");
                                    }
                                    item.technician = obj.optString("technician", "Nguyễn Văn A");
                                    // receiver and deliverer default to the technician value that
                                    // was resolved just above.
                                    item.receiver = obj.optString("receiver", item.technician);
                                    item.deliverer = obj.optString("deliverer", item.technician);
                                    item.createdAt = obj.optString("created_at", "");
                                    item.pickupDate = obj.optString("pickup_date", "");
                                    item.warrantyPeriod = obj.optString("warranty_period", "3 tháng");
                                    item.status = obj.optString("status", "Đã trả khách");
                                    item.notes = obj.optString("notes", "");
                                    item.accessories = obj.optString("accessories", "");
                                    item.repairPrice = obj.optLong("repair_price", 0);

                                    // TỰ ĐỘNG DỰ ĐOÁN LINH KIỆN THAY THẾ
                                    String prob = item.repairAction.toLowerCase(Locale.ROOT);
                                    // Parts are inferred from keyword substrings of the lowercased
                                    // repair action, each appended in a fixed order with a
                                    // trailing "; ". For example, "thay pin, ép kính" gives "Pin
                                    // chính hãng; Mặt kính cảm ứng; ". Accessories come last after
                                    // "Kèm: ", and a fixed label is used when nothing was
                                    // appended.
                                    StringBuilder parts = new StringBuilder();
                                    if (prob.contains("pin")) parts.append("Pin chính hãng; ");
                                    if (prob.contains("màn")) parts.append("Màn hình hiển thị; ");
                                    if (prob.contains("kính") || prob.contains("ép")) parts.append("Mặt kính cảm ứng; ");
                                    if (prob.contains("cáp")) parts.append("Cổ cáp màn hình; ");
                                    if (prob.contains("nguồn") || prob.contains("ic")) parts.append("IC bo mạch; ");
                                    if (prob.contains("phím")) parts.append("Phím bấm vật lý; ");
                                    if (prob.contains("mic") || prob.contains("míc")) parts.append("Micro đàm thoại; ");
                                    if (!item.accessories.isEmpty()) {
                                        parts.append("Kèm: ").append(item.accessories);
                                    }
                                    item.replacedParts = parts.length() > 0 ? parts.toString() : "Linh kiện theo phiếu sửa chữa";

                                    // Must run after warrantyPeriod, createdAt and pickupDate are
                                    // set, because it reads them to fill the expiry, the status,
                                    // the day count and the badge.
                                    computeWarrantyDetails(item);
                                    items.add(item);
                                }
                            }
                            return items;
                        } else {
                            // Phiên không hợp lệ: xóa token đã cache
                            sCachedToken = "";
                            // ok=false is taken as a rejected session: clearing the token makes
                            // the next search log in again. The server's message is shown, or a
                            // default one.
                            return json.optString("message", "Phiên tra cứu bảo hành hết hạn");
                        }
                    } else {
                        // On a non-200 status the cached token is kept and the code goes into the
                        // error text.
                        return "Máy chủ store.example phản hồi mã: " + status;
                    }
                } catch (Exception e) {
                    // Catches network, stream and JSON errors alike, and uses a fallback text when
                    // the exception carries no message.
                    return "Lỗi tra cứu bảo hành: " + (e.getMessage() != null ? e.getMessage() : "Mất kết nối mạng");
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Without a callback the result is dropped.
                if (callback == null) return;
                if (result instanceof List) {
                    // Lists reach this branch only from doInBackground above, and those always
                    // hold WarrantyItem objects.
                    callback.onSuccess((List<WarrantyItem>) result);
                } else {
                    String errMsg = result != null ? result.toString() : "Lỗi tra cứu không xác định";
                    callback.onError(errMsg);
                }
            }
        }.execute();
    }

    /** Lấy và cache token cho phiên tra cứu (hiệu lực 1 giờ) */
    private static synchronized void ensureToken() {
        // The method is synchronized on the class, so concurrent searches wait here instead of
        // logging in in parallel. A token younger than 3,600,000 ms, which is one hour, is reused
        // without a request.
        long now = System.currentTimeMillis();
        if (!sCachedToken.isEmpty() && (now - sTokenTime) < 3600000) {
            return;
        }

        try {
            JSONObject payload = new JSONObject();
            // hwid_login sends the hardware id and app version but no username.
            payload.put("action", "hwid_login");
            payload.put("hwid", CLOUD_HWID);
            payload.put("app_version", "1.1");

            URL url = new URL(API_URL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("User-Agent", "ExampleStoreApp/1.1");
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setDoOutput(true);

            byte[] outputBytes = payload.toString().getBytes("UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(outputBytes);
            os.flush();
            os.close();

            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close();
                JSONObject json = new JSONObject(sb.toString());
                // The token and its time change only on ok=true. A non-200 status, ok=false or an
                // exception leaves both as they were. An ok reply without a token field stores an
                // empty token, which makes the next call try again.
                if (json.optBoolean("ok", false)) {
                    sCachedToken = json.optString("token", "");
                    sTokenTime = System.currentTimeMillis();
                }
            }
        } catch (Exception ignored) {}
    }

    /** Chuyển đổi JSONArray thành List<String>, bỏ các phần tử rỗng */
    private static List<String> jsonArrayToList(JSONArray arr) {
        // A null array gives an empty list. Entries are trimmed and blank ones dropped, so
        // ["a.jpg", "  ", " b.jpg "] becomes ["a.jpg", "b.jpg"].
        List<String> list = new ArrayList<>();
        if (arr == null) return list;
        for (int i = 0; i < arr.length(); i++) {
            String val = arr.optString(i, "");
            if (val != null && !val.trim().isEmpty()) {
                list.add(val.trim());
            }
        }
        return list;
    }

    /** TÍNH TOÁN HẠN NGÀY, TRẠNG THÁI BẢO HÀNH VÀ NHÃN BADGE */
    private static void computeWarrantyDetails(WarrantyItem item) {
        // Lifetime keywords return early with 9999 days and fixed texts, and no date is computed.
        String policy = item.warrantyPeriod.toLowerCase(Locale.ROOT);
        if (policy.contains("trọn đời") || policy.contains("vĩnh viễn")) {
            item.isUnderWarranty = true;
            item.remainingDays = 9999;
            item.expireDateStr = "Bảo Hành Trọn Đời";
            item.warrantyBadge = "✅ BẢO HÀNH TRỌN ĐỜI";
            return;
        }

        int days = 90; // Mặc định 3 tháng bảo hành
        // The checks run in order and the first hit wins. "12 tháng" is tested before the "2
        // tháng" branch, which it also contains and which would otherwise give it 60 days.
        if (policy.contains("12 tháng") || policy.contains("1 năm") || policy.contains("365 ngày")) days = 365;
        else if (policy.contains("1 tháng") || policy.contains("1t") || policy.contains("30 ngày")) days = 30;
        else if (policy.contains("2 tháng") || policy.contains("2t") || policy.contains("60 ngày")) days = 60;
        else if (policy.contains("3 tháng") || policy.contains("3t") || policy.contains("90 ngày")) days = 90;
        else if (policy.contains("6 tháng") || policy.contains("6t") || policy.contains("180 ngày")) days = 180;
        else if (policy.contains("24 tháng") || policy.contains("2 năm")) days = 730;
        else {
            try {
                // Used only when no keyword matched. Every digit in the text is joined, so "18
                // tháng" gives 18, which is at most 24, and that makes 540 days, while "45 ngày"
                // gives 45 days. A number too large for an int fails to parse and leaves the
                // 90-day default.
                String digits = policy.replaceAll("[^0-9]", "");
                if (!digits.isEmpty()) {
                    int val = Integer.parseInt(digits);
                    // Tối đa 24 được hiểu là số tháng (30 ngày/tháng), lớn hơn là số ngày
                    days = val <= 24 ? val * 30 : val;
                }
            } catch (Exception ignored) {}
        }

        // The creation time is preferred, and the pickup date is used only when createdAt is null
        // or empty.
        String sourceDateStr = item.createdAt;
        if (sourceDateStr == null || sourceDateStr.isEmpty()) {
            sourceDateStr = item.pickupDate;
        }

        // New formatter instances are made on every call, so concurrent searches never share one.
        SimpleDateFormat fmtTimestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Date sourceDate = null;
        try {
            if (sourceDateStr != null && !sourceDateStr.isEmpty()) {
                // Text longer than 10 characters is parsed with the time format, and anything
                // shorter with the date-only format. A parse failure leaves sourceDate null.
                if (sourceDateStr.length() > 10) {
                    sourceDate = fmtTimestamp.parse(sourceDateStr);
                } else {
                    sourceDate = fmtDate.parse(sourceDateStr);
                }
            }
        } catch (Exception ignored) {}

        if (sourceDate == null) {
            // A missing or unparsable date makes the warranty count from the current moment.
            sourceDate = new Date();
        }

        Calendar calExp = Calendar.getInstance();
        calExp.setTime(sourceDate);
        // Calendar.add rolls over month and year ends, so adding 365 days lands on the right date
        // in the following year.
        calExp.add(Calendar.DAY_OF_YEAR, days);
        Date expireDate = calExp.getTime();

        item.expireDateStr = fmtOut.format(expireDate);

        long nowMs = System.currentTimeMillis();
        long expMs = expireDate.getTime();
        long diffMs = expMs - nowMs;
        // floorDiv rounds toward negative infinity. An expiry 36 hours ahead gives 1 day, while
        // one 12 hours past gives -1, which counts as expired.
        long diffDays = Math.floorDiv(diffMs, 24 * 60 * 60 * 1000L);

        // An expiry less than one day ahead gives 0 days and still counts as under warranty.
        if (diffDays >= 0) {
            item.isUnderWarranty = true;
            item.remainingDays = (int) diffDays;
            item.warrantyBadge = String.format(Locale.US, "✅ CÒN BẢO HÀNH %d NGÀY (Đến %s)", item.remainingDays, item.expireDateStr);
        } else {
            item.isUnderWarranty = false;
            // The expired badge shows how many days ago the warranty ended, not the expiry date
            // that step 1 shows.
            item.remainingDays = (int) Math.abs(diffDays);
            item.warrantyBadge = String.format(Locale.US, "⚠️ HẾT HẠN BẢO HÀNH (Hết cách đây %d ngày)", item.remainingDays);
        }
    }
}
