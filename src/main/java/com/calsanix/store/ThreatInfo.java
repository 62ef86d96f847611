/*
 * One suspicious app found by VirusScannerHelper: its label, package, the reason it was flagged,
 * whether that reason counts as dangerous, and its icon for the result list.
 */
package com.calsanix.store;

import android.graphics.drawable.Drawable;

public class ThreatInfo {
    public String appName;
    public String packageName;
    public String reason;
    public boolean isDangerous;
    public Drawable icon;

    public ThreatInfo(String appName, String packageName, String reason, boolean isDangerous, Drawable icon) {
        this.appName = appName;
        this.packageName = packageName;
        this.reason = reason;
        this.isDangerous = isDangerous;
        this.icon = icon;
    }
}
