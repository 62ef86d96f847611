/*
 * Sorts a list of installed apps by name with MainActivity$63$1.
 */
package com.calsanix.store;

import java.util.Collections;
import java.util.List;

class MainActivity$63 {
    void sort(List<AppInfo> apps) {
        Collections.sort(apps, new MainActivity$63$1(this));
    }
}
