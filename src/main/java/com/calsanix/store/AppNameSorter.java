/*
 * Sorts a list of installed apps by name with AppNameComparator.
 */
package com.calsanix.store;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class AppNameSorter {
    void sort(List<AppInfo> apps) {
        Collections.sort(apps, comparator());
    }

    Comparator<AppInfo> comparator() {
        return new AppNameComparator(this);
    }
}
