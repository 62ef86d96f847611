/* Virus scan screen: full scan, App Vault scan, removing the detected apps. */
package com.calsanix.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScanAreaTest {
    /**
     * Set by open(); text, scan and cards all read views from it, so each test calls open() before
     * using them.
     */
    MainActivity a;
    /**
     * The Robolectric application's PackageManager; install() registers packages on its shadow,
     * and each test does so before open() so the packages already exist when the screen starts.
     */
    final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    /** Installs a package; with a launcher entry unless hidden, asking for the given permissions. */
    void install(String pkg, String label, boolean hidden, String... perms) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        // The varargs array is stored as passed, so a call without permissions leaves an empty
        // array rather than null.
        p.requestedPermissions = perms;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(p);
        // A hidden package gets no launcher entry, so a MAIN/LAUNCHER query limited to its package
        // finds nothing; that is how these tests model an app with no icon.
        if (hidden) return;
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        // The entry is registered for an intent with action MAIN, category LAUNCHER and the
        // package set, so the screen's query must build a matching intent to find it.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    void open() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_nav_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void scan(int button) throws Exception {
        a.findViewById(button).performClick();
        // Polls up to 200 times at 50 ms (about 10 s) until the result line is non-empty, idling
        // the main looper each round so results posted from another thread reach the views; on
        // timeout it simply returns and the later assertions fail.
        for (int i = 0; i < 200 && text(R.id.txt_scan_result).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Each result card as "name|package|reason|level". */
    List<String> cards() {
        LinearLayout rows = a.findViewById(R.id.layout_threats);
        List<String> out = new ArrayList<>();
        // Each child of layout_threats is one card, and its four text views are each followed by
        // '|', so every card string ends with '|', e.g. "Vay Nhanh|com.quick.loanfast|...|⛔ Nguy
        // hiểm|".
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder s = new StringBuilder();
            for (int id : new int[] {R.id.txt_threat_name, R.id.txt_threat_pkg, R.id.txt_threat_reason, R.id.txt_threat_level}) {
                s.append(((TextView) rows.getChildAt(i).findViewById(id)).getText()).append('|');
            }
            out.add(s.toString());
        }
        return out;
    }

    @Test
    public void fullScanShowsEachThreatAndTheScannedCount() throws Exception {
        // Four packages: one flagged by its package name, one hidden, one asking to draw over
        // other apps, and one with only INTERNET that must not be flagged, which gives three
        // cards.
        install("com.quick.loanfast", "Vay Nhanh", false);
        install("com.hidden.svc", "Dịch vụ", true);
        install("com.fun.drawer", "Vẽ Vời", false, Manifest.permission.SYSTEM_ALERT_WINDOW);
        install("com.good.notes", "Ghi chú", false, Manifest.permission.INTERNET);
        open();
        scan(R.id.btn_scan_full);
        List<String> cards = cards();
        assertEquals(3, cards.size());
        assertTrue(cards.contains("Vay Nhanh|com.quick.loanfast|App vay tiền nghi vấn tín dụng đen / lừa đảo|⛔ Nguy hiểm|"));
        assertTrue(cards.toString().contains("com.hidden.svc|App bên thứ 3 ẨN ICON"));
        assertTrue(cards.toString().contains("com.fun.drawer|App xin quyền VẼ ĐÈ MÀN HÌNH"));
        assertEquals(3, a.mDetectedThreats.size());
        assertTrue(text(R.id.txt_scan_result).startsWith("⚠️ Phát hiện 3 ứng dụng nghi vấn (3 nguy hiểm)"));
        // Four packages were installed but the count reads 5, so the scan also counts one package
        // the test did not install.
        assertTrue(text(R.id.txt_scan_progress).contains("đã kiểm tra 5 gói"));
    }

    @Test
    public void appVaultScanSkipsDangerousRulesAndHeuristics() throws Exception {
        // The vault scan must report only the App Vault package, at medium risk; the loan app and
        // the hidden app, which a full scan flags, are left out.
        install("com.miui.personalassistant", "App Vault", false);
        install("com.quick.loanfast", "Vay Nhanh", false);
        install("com.hidden.svc", "Dịch vụ", true);
        open();
        scan(R.id.btn_scan_vault);
        assertEquals(List.of("App Vault|com.miui.personalassistant|App Vault Xiaomi (Quảng cáo ngầm & theo dõi)|⚠️ Rủi ro trung bình|"), cards());
        assertTrue(text(R.id.txt_scan_progress).startsWith("Quét App Vault xong"));
    }

    @Test
    public void removeAsksTheSystemToUninstallEachDetectedApp() throws Exception {
        install("com.quick.loanfast", "Vay Nhanh", false);
        install("com.hidden.svc", "Dịch vụ", true);
        open();
        scan(R.id.btn_scan_full);
        // Remove opens a confirmation whose message names every detected package; confirming it
        // must start one uninstall request per package.
        a.findViewById(R.id.btn_remove_threats).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(d).getMessage().toString();
        assertTrue(msg.contains("com.quick.loanfast") && msg.contains("com.hidden.svc"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> asked = new HashSet<>();
        // Drains every activity start the shadow recorded; the loop's update step stores action
        // plus data string, so the comparison ignores order.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; asked.add(i.getAction() + " " + i.getDataString())) { }
        assertEquals(Set.of(Intent.ACTION_UNINSTALL_PACKAGE + " package:com.quick.loanfast",
                Intent.ACTION_UNINSTALL_PACKAGE + " package:com.hidden.svc"), asked);
    }

    @Test
    public void cleanDeviceShowsCleanResultAndRemoveOnlyToasts() throws Exception {
        install("com.good.notes", "Ghi chú", false);
        open();
        // Before any scan there is nothing to remove, so only a toast appears.
        a.findViewById(R.id.btn_remove_threats).performClick();
        assertEquals("Không có ứng dụng nghi vấn nào để gỡ.", ShadowToast.getTextOfLatestToast());
        scan(R.id.btn_scan_full);
        assertTrue(text(R.id.txt_scan_result).startsWith("✅ Thiết bị sạch"));
        assertTrue(cards().isEmpty());
        a.findViewById(R.id.btn_remove_threats).performClick();
        // After a clean scan, remove must still open no dialog; getLatestAlertDialog returns null
        // because no alert dialog was shown in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
