/*
 * Case-insensitive alphabetical comparator on AppInfo names, so names differing only in letter
 * case compare as equal.
 */
package com.calsanix.store;

class MainActivity$65$1 implements java.util.Comparator<com.calsanix.store.AppInfo> {
    final MainActivity$65 parent;

    MainActivity$65$1(MainActivity$65 parent) {
        this.parent = parent;
    }

    public int compare(AppInfo a1, AppInfo a2) {
        return a1.name.compareToIgnoreCase(a2.name);
    }
}
