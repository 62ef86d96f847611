/*
 * Sorts a list of installed apps by name with MainActivity$63$1.
 */
package com.calsanix.store;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class MainActivity$63 {
    void sort(List<AppInfo> apps) {
        Collections.sort(apps, comparator());
    }

    Comparator<AppInfo> comparator() {
        return new MainActivity$63$1(this);
    }
}
