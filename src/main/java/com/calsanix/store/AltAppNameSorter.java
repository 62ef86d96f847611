/*
 * The app sorter as AppNameSorter, comparing with AltAppNameComparator.
 */
package com.calsanix.store;

import java.util.Comparator;

class AltAppNameSorter extends AppNameSorter {
    @Override
    Comparator<AppInfo> comparator() {
        return new AltAppNameComparator(this);
    }
}
