/*
 * Chip click handler bound to one fixed index. It stores that index as the activity's selected
 * zodiac, rebuilds the chips, then refreshes the display for that same index.
 */
package com.calsanix.store;

import android.view.View;

/** Zodiac chip click → pick sign, build chips, update display */
    class ZodiacChipClickListener implements View.OnClickListener {

    final MainActivity activity;

    final int index;

    ZodiacChipClickListener(MainActivity activity, int i) {
        this.activity = activity;
        this.index = i;
    }
    @Override public void onClick(View v) {
        activity.mSelectedZodiacIndex = index;
        activity.buildZodiacChips();
        activity.updateZodiacDisplay(index);
    }
}
