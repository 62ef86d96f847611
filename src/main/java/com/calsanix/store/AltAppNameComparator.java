/*
 * Case-insensitive alphabetical comparator on AppInfo names, so names differing only in letter
 * case compare as equal.
 */
package com.calsanix.store;

class AltAppNameComparator implements java.util.Comparator<com.calsanix.store.AppInfo> {
    final AltAppNameSorter parent;

    AltAppNameComparator(AltAppNameSorter parent) {
        this.parent = parent;
    }

    public int compare(AppInfo a1, AppInfo a2) {
        return a1.name.compareToIgnoreCase(a2.name);
    }
}
