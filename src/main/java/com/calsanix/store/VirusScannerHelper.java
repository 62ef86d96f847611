/*
 * Flags installed packages as suspected threats by walking the package list on an AsyncTask
 * background thread and reporting back through ScanCallback on the UI thread. Each package is
 * checked in a fixed order. First comes a substring match against the RULES keywords. Then, only
 * in full mode and only for non-system, non-trusted packages, come a missing launcher entry and a
 * request for the draw-over-other-apps permission. At most one ThreatInfo is added per package,
 * and appVaultOnly limits the scan to the non-dangerous rules with both heuristic checks skipped.
 */
package com.calsanix.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VirusScannerHelper {

    /**
     * Both methods are called from AsyncTask's UI-thread hooks, so implementations may touch views
     * directly. onProgress receives 0 to 99, and onFinished gets the count of all installed
     * packages, including the ones the scan skipped.
     */
    public interface ScanCallback {
        void onProgress(int pct, String label);
        void onFinished(List<ThreatInfo> threats, int total);
    }

    /**
     * One substring rule matched against lowercased package names; isDangerous both marks the
     * resulting ThreatInfo and decides whether App Vault mode skips the rule.
     */
    private static class ThreatRule {
        String keyword;
        String reason;
        boolean isDangerous;

        ThreatRule(String keyword, String reason, boolean isDangerous) {
            // Lowercased with Locale.ROOT so the contains() test against the equally lowercased
            // package name is case-insensitive whatever the device language.
            this.keyword = keyword.toLowerCase(Locale.ROOT);
            this.reason = reason;
            this.isDangerous = isDangerous;
        }
    }

    /**
     * Order matters: the scan stops at the first rule whose keyword occurs anywhere in the package
     * name, so earlier entries win; a name containing both loan and cleaner is reported with the
     * loan reason. Matching is plain substring with no word boundaries.
     */
    private static final ThreatRule[] RULES = {
            new ThreatRule("webapk", "WebAPK / Shortcut web quảng cáo tự cài", true),
            new ThreatRule("pdf.mate", "PDF Mate Scanner (hay bung popup quảng cáo)", true),
            new ThreatRule("loan", "App vay tiền nghi vấn tín dụng đen / lừa đảo", true),
            new ThreatRule("credit", "Dịch vụ tín dụng / tài chính rác rủi ro cao", true),
            new ThreatRule("vay", "App vay tiền tự động cài ngầm trên máy", true),
            new ThreatRule("trojan", "Mã độc Trojan điều khiển máy từ xa", true),
            new ThreatRule("spy", "Phần mềm gián điệp đánh cắp tin nhắn & cuộc gọi", true),
            new ThreatRule("adware", "Mã độc tự động bung quảng cáo đè màn hình", true),
            new ThreatRule("tracker", "Trình theo dõi vị trí và dữ liệu người dùng", true),
            new ThreatRule("keylogger", "Mã độc theo dõi bàn phím và mật khẩu", true),
            new ThreatRule("cleaner", "App dọn rác hay nhồi quảng cáo toàn màn hình", true),
            new ThreatRule("booster", "App tăng tốc rác hay nhồi quảng cáo", true),
            new ThreatRule("cleanmaster", "Clean Master / Adware quảng cáo rác", true),
            new ThreatRule("flashlight", "App đèn pin nghi vấn adware", true),

            // Rủi ro trung bình
            new ThreatRule("scanner", "App quét PDF/QR hay nhồi popup quảng cáo", false),
            new ThreatRule("wallpaper", "App hình nền hay bung quảng cáo khóa màn hình", false),
            new ThreatRule("ringtone", "App nhạc chuông hay nhồi quảng cáo", false),
            new ThreatRule("applock", "App khóa ứng dụng hay bung quảng cáo đè màn hình", false),
            new ThreatRule("popad", "Mạng quảng cáo tự động mở pop-up", false),

            // Bloatware Xiaomi / ColorOS nghi vấn
            new ThreatRule("personalassistant", "App Vault Xiaomi (Quảng cáo ngầm & theo dõi)", false),
            new ThreatRule("msa.global", "Xiaomi MSA (Quảng cáo đẩy toàn hệ thống)", false),
            new ThreatRule("avastofferwall", "Mạng quảng cáo rác ColorOS Avast Offerwall", false),
            new ThreatRule("themestore", "Cửa hàng chủ đề kèm quảng cáo ngầm", false),
            new ThreatRule("mipicks", "Chợ ứng dụng rác tự động cài APK", false)
    };

    /**
     * Starts the scan asynchronously and returns at once; context is captured by the task and used
     * on the background thread for the PackageManager and this app's own package name. A null
     * callback is accepted and simply drops all results.
     */
    public static void scanDevice(Context context, boolean appVaultOnly, ScanCallback callback) {
        new AsyncTask<Void, Object, List<ThreatInfo>>() {
            // Written on the background thread and read in onPostExecute, which AsyncTask runs
            // afterwards; it is the full list size, or 0 if listing packages threw.
            int totalScanned = 0;

            @Override
            protected List<ThreatInfo> doInBackground(Void... voids) {
                List<ThreatInfo> found = new ArrayList<>();
                PackageManager pm = context.getPackageManager();

                try {
                    // GET_PERMISSIONS fills requestedPermissions, which the overlay check below
                    // reads; without that flag the array stays null and the check never fires.
                    List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
                    totalScanned = packages.size();

                    // Substring allow-list used only by the two heuristic checks; keyword rules
                    // still apply to these packages.
                    String[] trustedKeywords = {
                            "zalo", "facebook", "orca", "messenger", "telegram", "whatsapp", "viber",
                            "tiktok", "youtube", "shopee", "lazada", "grab", "maps", "shizuku", "calsanix"
                    };

                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo pkg = packages.get(i);
                        String pkgName = pkg.packageName.toLowerCase(Locale.ROOT);

                        // Skips this app and every package under the com.calsanix. prefix; skipped
                        // packages publish no progress update.
                        if (pkgName.equals(context.getPackageName()) || pkgName.startsWith("com.calsanix.")) {
                            continue;
                        }

                        // Integer percentage of packages visited so far: with 200 packages, index
                        // 50 gives 50 * 100 / 200 = 25 and the last index 199 gives 99, so 100 is
                        // never sent. The division cannot be by zero because the loop only runs
                        // for a non-empty list.
                        publishProgress((i * 100) / totalScanned, pkg.packageName);

                        // 1. Quét bằng Từ khóa (chế độ App Vault bỏ qua các luật nguy hiểm)
                        boolean matchedKeyword = false;
                        for (ThreatRule rule : RULES) {
                            if (appVaultOnly && rule.isDangerous) continue;
                            if (pkgName.contains(rule.keyword)) {
                                // Label and icon are loaded only on a match, keeping these
                                // resource loads off the common path.
                                String appName = pkg.applicationInfo.loadLabel(pm).toString();
                                android.graphics.drawable.Drawable icon = pkg.applicationInfo.loadIcon(pm);
                                found.add(new ThreatInfo(appName, pkg.packageName, rule.reason, rule.isDangerous, icon));
                                matchedKeyword = true;
                                break;
                            }
                        }

                        // The heuristic checks run only when no rule matched and the scan is in
                        // full mode.
                        if (!matchedKeyword && !appVaultOnly) {
                            boolean isSystem = (pkg.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;

                            boolean isTrusted = false;
                            for (String tk : trustedKeywords) {
                                if (pkgName.contains(tk)) {
                                    isTrusted = true;
                                    break;
                                }
                            }

                            // 2. App ẩn thứ 3 không có Icon (Hidden Background Adware)
                            if (!isSystem && !isTrusted) {
                                // A null launch intent means the package exposes no launcher
                                // activity; names containing overlay, plugin, verifier, keyboard
                                // or ime anywhere are exempt by substring.
                                Intent launchIntent = pm.getLaunchIntentForPackage(pkg.packageName);
                                if (launchIntent == null && !pkgName.contains("overlay") && !pkgName.contains("plugin") && !pkgName.contains("verifier") && !pkgName.contains("keyboard") && !pkgName.contains("ime")) {
                                    String appName = pkg.applicationInfo.loadLabel(pm).toString();
                                    android.graphics.drawable.Drawable icon = pkg.applicationInfo.loadIcon(pm);
                                    found.add(new ThreatInfo(appName, pkg.packageName, "App bên thứ 3 ẨN ICON khỏi màn hình chính (nghi adware chạy ngầm)", true, icon));
                                    // Setting matchedKeyword here keeps the overlay check below
                                    // from adding a second entry for the same package.
                                    matchedKeyword = true;
                                }
                            }

                            // 3. App Bên thứ 3 tự động xin quyền vẽ đè màn hình hệ thống (Nghi bung quảng cáo toàn màn hình)
                            if (!isSystem && !matchedKeyword && !isTrusted && pkg.requestedPermissions != null) {
                                // Stops at the first SYSTEM_ALERT_WINDOW request so a package is
                                // reported once.
                                for (String perm : pkg.requestedPermissions) {
                                    if (android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(perm)) {
                                        String appName = pkg.applicationInfo.loadLabel(pm).toString();
                                        android.graphics.drawable.Drawable icon = pkg.applicationInfo.loadIcon(pm);
                                        found.add(new ThreatInfo(appName, pkg.packageName, "App xin quyền VẼ ĐÈ MÀN HÌNH (nghi bung popup quảng cáo)", true, icon));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure ends the whole scan, but whatever was collected up to that point
                    // is still returned and delivered.
                    e.printStackTrace();
                }
                return found;
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                // values[0] is the boxed int percentage and values[1] the package name, matching
                // the publishProgress call in the loop.
                if (callback != null && values.length >= 2) {
                    callback.onProgress((Integer) values[0], (String) values[1]);
                }
            }

            @Override
            protected void onPostExecute(List<ThreatInfo> result) {
                if (callback != null) {
                    // Delivers the list, possibly empty, together with totalScanned, which counts
                    // every installed package rather than only those checked.
                    callback.onFinished(result, totalScanned);
                }
            }
        }.execute();
    }
}
