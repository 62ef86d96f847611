/*
 * Orders AppInfo entries alphabetically by name, ignoring case; a null name on either side throws
 * NullPointerException.
 */
package com.calsanix.store;

class AppNameComparator implements java.util.Comparator<com.calsanix.store.AppInfo> {
    final AppNameSorter parent;

    AppNameComparator(AppNameSorter parent) {
        this.parent = parent;
    }

    public int compare(AppInfo a1, AppInfo a2) {
        return a1.name.compareToIgnoreCase(a2.name);
    }
}
