/* Apps screen: list, search, selection, uninstall, disabled apps, APK backups. */
package com.calsanix.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * Each test installs its packages in the shadow package manager before opening the apps screen,
 * because the list loads when the screen opens. The app's own package is listed too, so counts are
 * one higher than the packages a test installs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsAreaTest {
    /**
     * Holds the small files that stand for each package's APK; the folder is removed after each
     * test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity a;
    final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    /**
     * Writes a short text file as the APK, whose content the backup tests compare later. Version
     * name 1.2 and long version code 7 appear in the metadata and in the backup file name.
     */
    void install(String pkg, String label, int flags) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        Files.write(apk.toPath(), ("APK of " + pkg).getBytes());
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "1.2";
        p.setLongVersionCode(7);
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.nonLocalizedLabel = label;
        p.applicationInfo.flags = flags;
        p.applicationInfo.sourceDir = apk.getPath();
        shadowOf(pm).installPackage(p);
    }

    /**
     * Waits until the status line reports the installed count, which means the background load has
     * filled the list.
     */
    void open() throws Exception {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_nav_apps).performClick();
        waitFor(() -> text(R.id.txt_apps_status).contains("đã cài"));
    }

    static void waitFor(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(c.getAsBoolean());
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the list showing a package, as laid out on screen. */
    View row(String pkg) {
        ListView list = a.findViewById(R.id.list_apps);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            if (((TextView) r.findViewById(R.id.txt_app_pkg)).getText().toString().equals(pkg)) return r;
        }
        throw new AssertionError("no row " + pkg);
    }

    void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the positive button of the latest dialog and idles so that its effect lands. The
     * dialog is returned for further checks.
     */
    AlertDialog confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void listIsSortedSearchableAndCountsSelection() throws Exception {
        install("com.zeta.notes", "Zeta Notes", 0);
        install("com.alpha.camera", "alpha Camera", 0);
        open();
        AppListAdapter ad = a.mAppListAdapter;
        assertEquals(3, ad.getCount());
        assertEquals("alpha Camera", ad.getItem(0).name);
        assertEquals("Zeta Notes", ad.getItem(2).name);
        assertTrue(((TextView) row("com.zeta.notes").findViewById(R.id.txt_app_ver)).getText().toString().contains("1.2"));
        ((EditText) a.findViewById(R.id.edit_app_search)).setText("ZETA");
        assertEquals(1, ad.getCount());
        click(R.id.chk_select_all);
        assertEquals("Đã chọn: 1", text(R.id.txt_selected_count));
        ((EditText) a.findViewById(R.id.edit_app_search)).setText("");
        assertEquals(3, ad.getCount());
        row("com.alpha.camera").performClick();
        assertEquals("Đã chọn: 2", text(R.id.txt_selected_count));
    }

    @Test
    public void rowButtonsOpenAndUninstallTheirApp() throws Exception {
        install("com.alpha.camera", "Camera", 0);
        // A launcher intent resolution is registered so that the row's open button can find an
        // activity to start.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.alpha.camera");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.alpha.camera";
        ri.activityInfo.name = "com.alpha.camera.Main";
        shadowOf(pm).addResolveInfoForIntent(main, ri);
        open();
        row("com.alpha.camera").findViewById(R.id.btn_open_app).performClick();
        assertEquals("com.alpha.camera", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        row("com.alpha.camera").findViewById(R.id.btn_uninstall_app).performClick();
        Intent un = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, un.getAction());
        assertEquals("package:com.alpha.camera", un.getDataString());
    }

    @Test
    public void uninstallSelectedSendsOneRequestPerApp() throws Exception {
        install("com.alpha.camera", "Camera", 0);
        install("com.zeta.notes", "Notes", 0);
        open();
        row("com.alpha.camera").performClick();
        row("com.zeta.notes").performClick();
        click(R.id.btn_uninstall_selected);
        // The confirmation names the selected apps and not the app itself.
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg.contains("Camera") && msg.contains("Notes") && !msg.contains("Calsanix"));
        confirm();
        java.util.Set<String> asked = new java.util.HashSet<>();
        // Drains every started intent into a set, so the check ignores order and expects one
        // uninstall request per selected package.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; asked.add(i.getAction() + " " + i.getDataString())) { }
        assertEquals(java.util.Set.of(Intent.ACTION_UNINSTALL_PACKAGE + " package:com.alpha.camera",
                Intent.ACTION_UNINSTALL_PACKAGE + " package:com.zeta.notes"), asked);
    }

    @Test
    public void disabledAppsOpenTheirDetailsSettings() throws Exception {
        install("com.off.radio", "Radio", 0);
        // Disabled through the package manager, the app's row shows the disabled marker, and the
        // disabled-apps list holds just that app.
        pm.setApplicationEnabledSetting("com.off.radio", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        open();
        assertTrue(((TextView) row("com.off.radio").findViewById(R.id.txt_app_ver)).getText().toString().contains("ĐÃ TẮT"));
        click(R.id.btn_disabled_apps);
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, d.getItems().length);
        d.clickOnItem(0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.off.radio", i.getDataString());
    }

    /**
     * Selects the rows, taps backup, confirms and waits for the "n/n" success toast. It returns
     * the metadata file, named package_versionCode.json, for the last package, for example
     * com.zeta.notes_7.json.
     */
    File backUp(String... pkgs) throws Exception {
        for (String pkg : pkgs) row(pkg).performClick();
        click(R.id.btn_backup_apps);
        confirm();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Đã sao lưu " + pkgs.length + "/" + pkgs.length));
        return new File(MainActivity.apkBackupDir(a), pkgs[pkgs.length - 1] + "_7.json");
    }

    @Test
    public void backupCopiesApkWithMetadata() throws Exception {
        install("com.alpha.camera", "Camera", 0);
        open();
        // The metadata records name, versionName and apkFile, and the copied APK named there has
        // the installed file's content.
        JSONObject meta = new JSONObject(new String(Files.readAllBytes(backUp("com.alpha.camera").toPath())));
        assertEquals("Camera", meta.getString("name"));
        assertEquals("1.2", meta.getString("versionName"));
        File apk = new File(MainActivity.apkBackupDir(a), meta.getString("apkFile"));
        assertEquals("APK of com.alpha.camera", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void backupsInstallThroughProviderAndDeleteRefreshesList() throws Exception {
        install("com.alpha.camera", "Camera", 0);
        install("com.zeta.notes", "Notes", 0);
        open();
        File meta = backUp("com.alpha.camera", "com.zeta.notes");
        click(R.id.btn_show_backups);
        AlertDialog listDlg = ShadowAlertDialog.getLatestAlertDialog();
        // The backup list dialog's content is a ListView, and item 1 is the notes backup, as the
        // served bytes below confirm.
        ListView list = (ListView) shadowOf(listDlg).getView();
        assertEquals(2, list.getAdapter().getCount());
        // Clicking a backup and confirming sends an install intent with the APK MIME type. Its URI
        // is served by ApkFileProvider once that provider is registered under its authority.
        list.performItemClick(null, 1, 1);
        confirm();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        Robolectric.setupContentProvider(ApkFileProvider.class, ApkFileProvider.AUTHORITY);
        byte[] served = a.getContentResolver().openInputStream(install.getData()).readAllBytes();
        assertEquals("APK of com.zeta.notes", new String(served));
        // Opening the same backup again and pressing the neutral button deletes it: the metadata
        // file is gone and the list refreshes to the single camera entry.
        list.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(meta.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Camera"));
    }

    @Test
    public void emptyChoicesOnlyToastAndImportantAppsAreMarked() throws Exception {
        // A package flagged as a system app is marked important in its row, while the app's own
        // row is not.
        install("com.android.systemui", "System UI", ApplicationInfo.FLAG_SYSTEM);
        open();
        // With nothing selected or available, each action only shows a toast, and no dialog is
        // ever opened.
        click(R.id.btn_uninstall_selected);
        assertEquals("Hãy chọn ít nhất một ứng dụng để gỡ.", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_backup_apps);
        assertEquals("Hãy chọn ít nhất một ứng dụng để sao lưu.", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_disabled_apps);
        assertEquals("Không có ứng dụng nào đang bị vô hiệu hóa.", ShadowToast.getTextOfLatestToast());
        click(R.id.btn_show_backups);
        assertEquals("Chưa có bản sao lưu APK nào.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(((TextView) row("com.android.systemui").findViewById(R.id.txt_app_ver)).getText().toString().contains("Quan trọng"));
        assertFalse(((TextView) row("com.calsanix.store").findViewById(R.id.txt_app_ver)).getText().toString().contains("Quan trọng"));
        // The check gives these two results: the telephony provider package is important, while a
        // name that only shares the leading text "com.android.providers" is not.
        assertTrue(MainActivity.isImportantPackage("com.android.providers.telephony"));
        assertFalse(MainActivity.isImportantPackage("com.android.providersx"));
    }
}
