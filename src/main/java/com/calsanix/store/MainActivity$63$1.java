/*
 * Orders AppInfo entries alphabetically by name, ignoring case; a null name on either side throws
 * NullPointerException.
 */
package com.calsanix.store;

class MainActivity$63$1 implements java.util.Comparator<com.calsanix.store.AppInfo> {
    final MainActivity$63 parent;

    MainActivity$63$1(MainActivity$63 parent) {
        this.parent = parent;
    }

    public int compare(AppInfo a1, AppInfo a2) {
        return a1.name.compareToIgnoreCase(a2.name);
    }
}
