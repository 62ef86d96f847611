/*
 * The app sorter as MainActivity$63, comparing with MainActivity$65$1.
 */
package com.calsanix.store;

import java.util.Comparator;

class MainActivity$65 extends MainActivity$63 {
    @Override
    Comparator<AppInfo> comparator() {
        return new MainActivity$65$1(this);
    }
}
