/*
 * Robolectric tests that drive the warranty screen of MainActivity the way a user would. open()
 * clicks the screen's navigation button and waits until the store spinner has items, and search()
 * picks a store, types a query, taps search and polls until the status line no longer starts with
 * "⏳". Store lists and results arrive asynchronously, so every step waits on a condition rather
 * than on a single idle. After each search the ListView is measured and laid out by hand so its
 * rows exist as child views. The assertions read the status line, row views, the intents recorded
 * by the activity shadow, toasts and dialogs.
 */
package com.calsanix.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The warranty screen: stores, search, row actions and the admin login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WarrantyAreaTest {

    /**
     * Idles once, then polls up to 200 times at 50 ms (about 10 s), idling the main looper each
     * round so results posted from other threads reach the views; on timeout it returns silently
     * and the caller's assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The status line starts with "⏳" while a search is running, and search() waits on exactly
     * that prefix.
     */
    private static String status(MainActivity a) {
        return ((TextView) a.findViewById(R.id.txt_warranty_status)).getText().toString();
    }

    /** Opens the warranty screen and waits for the store picker to fill. */
    private MainActivity open() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_nav_warranty).performClick();
        Spinner stores = a.findViewById(R.id.spinner_warranty_store);
        // The store list fills asynchronously, so the screen counts as open only once the spinner
        // has items.
        waitFor(() -> stores.getCount() > 0);
        return a;
    }

    /** Types the query, picks the store and taps search; returns the status line once answered. */
    private String search(MainActivity a, int store, String query) throws InterruptedException {
        ((Spinner) a.findViewById(R.id.spinner_warranty_store)).setSelection(store);
        ((EditText) a.findViewById(R.id.edit_warranty_query)).setText(query);
        a.findViewById(R.id.btn_warranty_search).performClick();
        waitFor(() -> !status(a).startsWith("⏳"));
        ListView list = a.findViewById(R.id.list_warranty);
        // A ListView creates row views only during layout, so it is measured and laid out at
        // 1080×6000 px; without this, row() would find no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return status(a);
    }

    /**
     * The index counts laid-out child views, so it reaches only rows that fit in the height set by
     * search().
     */
    private static View row(MainActivity a, int index) {
        return ((ListView) a.findViewById(R.id.list_warranty)).getChildAt(index);
    }

    @Test
    public void storePickerListsTheCloudStores() throws Exception {
        Spinner stores = open().findViewById(R.id.spinner_warranty_store);
        assertEquals(4, stores.getCount());
        assertEquals("Calsanix Store (12 Lê Lợi, TP. Thanh Hóa)", stores.getItemAtPosition(0));
    }

    @Test
    public void searchByPhoneListsTheStoreTickets() throws Exception {
        MainActivity a = open();
        // A phone number typed with spaces still matches, and the customer line masks it after the
        // first five digits: "0912 345 678" is shown as "09123*****".
        assertTrue(search(a, 0, "0912 345 678").startsWith("✅ Tìm thấy 2 phiếu"));
        View first = row(a, 0);
        assertEquals("#TH-2405-0113", text(first, R.id.txt_w_code));
        assertTrue(text(first, R.id.txt_w_stage_banner).contains("Đã bàn giao"));
        assertTrue(text(first, R.id.txt_w_badge).contains("BẢO HÀNH"));
        assertTrue(text(first, R.id.txt_w_customer).endsWith("SĐT: 09123*****"));
        assertTrue(text(first, R.id.txt_w_parts).contains("Khách dán cường lực mới"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_w_photos).getVisibility());
        assertTrue(text(row(a, 1), R.id.txt_w_stage_banner).contains("ĐANG SỬA CHỮA"));
    }

    @Test
    public void rowButtonsCallChatAndOpenPhotos() throws Exception {
        MainActivity a = open();
        search(a, 0, "TH-2405-0113");
        View first = row(a, 0);
        first.findViewById(R.id.btn_w_call_tech).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0900000000", call.getDataString());
        first.findViewById(R.id.btn_w_chat_zalo).performClick();
        assertEquals("https://zalo.me/0900000000", shadowOf(a).getNextStartedActivity().getDataString());
        ViewGroup photos = first.findViewById(R.id.layout_w_photos);
        ((ViewGroup) ((ViewGroup) photos.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, photo.getAction());
        assertEquals("http://127.0.0.1:18082/uploads/TH-2405-0113/images_2.png", photo.getDataString());
    }

    @Test
    public void privateStoreIsSearchedThroughTheSessionList() throws Exception {
        MainActivity a = open();
        // Store 1 is searched through the session list, and the number must still be masked, with
        // only its first five digits shown.
        assertTrue(search(a, 1, "0903 456 789").startsWith("✅ Tìm thấy 1 phiếu"));
        assertEquals("#HN-2410-0021", text(row(a, 0), R.id.txt_w_code));
        assertTrue(text(row(a, 0), R.id.txt_w_customer).endsWith("SĐT: 09034*****"));
    }

    @Test
    public void refusedSearchesShowAMessageAndNoList() throws Exception {
        MainActivity a = open();
        ListView list = a.findViewById(R.id.list_warranty);
        // A query of only spaces is refused with a warning and leaves the list empty.
        assertTrue(search(a, 0, "   ").startsWith("⚠️ Vui lòng nhập"));
        assertEquals(0, list.getCount());
        // The ticket exists, but in another store.
        assertTrue(search(a, 0, "0977 111 222").startsWith("🔍 Không tìm thấy phiếu"));
        assertEquals(0, list.getCount());
        // Store 2 has no cloud service, so the search shows that message instead of results.
        assertTrue(search(a, 2, "vivo").contains("chưa đăng ký dịch vụ Cloud Server"));
        assertEquals(0, list.getCount());
        // Part of a phone number is no identifier, and a ticket of the session's store stays out
        // of another store's search.
        assertTrue(search(a, 1, "9").startsWith("🔍 Không tìm thấy phiếu"));
        assertTrue(search(a, 3, "0903 456 789").startsWith("🔍 Không tìm thấy phiếu"));
        assertEquals(0, list.getCount());
    }

    @Test
    public void rowWithoutStatusShowsTheReceivedLabel() throws Exception {
        MainActivity a = open();
        // A new item with a null status is passed straight to the adapter without a search, so the
        // row must fall back to the "Đã tiếp nhận" label.
        WarrantyItem item = new WarrantyItem();
        item.status = null;
        a.mWarrantyAdapter.updateData(new ArrayList<>(Collections.singletonList(item)));
        ListView list = a.findViewById(R.id.list_warranty);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        // Same forced layout as search(), so that row 0 exists before it is read.
        list.layout(0, 0, 1080, 6000);
        assertEquals("📱 Trạng thái: Đã tiếp nhận", text(row(a, 0), R.id.txt_w_stage_banner));
    }

    @Test
    public void adminLoginIsRefusedAndThePanelStaysClosed() throws Exception {
        MainActivity a = open();
        // Wrong credentials must give the error toast, open no new dialog and leave
        // isAdminLoggedIn false.
        a.findViewById(R.id.btn_warranty_admin).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.edit_warranty_admin_user)).setText("admin");
        ((EditText) login.findViewById(R.id.edit_warranty_admin_pass)).setText("123456");
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("❌ Sai tài khoản hoặc mật khẩu quản trị viên!", ShadowToast.getTextOfLatestToast());
        assertSame(login, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(WarrantyHelper.isAdminLoggedIn(a));
    }
}
