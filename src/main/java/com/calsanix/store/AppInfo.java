/*
 * Mutable record for one installed package in the app list; the adapter reads its display fields
 * and flips isSelected directly, so selection state lives on these objects.
 */
package com.calsanix.store;

import android.graphics.drawable.Drawable;

public class AppInfo {
    public String name;
    public String packageName;
    public Drawable icon;
    public boolean isSelected = false;
    public boolean isSystem = false;
    public String versionName;
    public boolean isImportant = false;
    public boolean isEnabled = true;

    public AppInfo(String name, String packageName, String versionName, Drawable icon, boolean isSystem) {
        this.name = name;
        this.packageName = packageName;
        this.versionName = versionName;
        this.icon = icon;
        this.isSystem = isSystem;
    }
}
