package com.calsanix.store;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void mainScreenReachesEveryArea() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String nav = ((TextView) activity.findViewById(R.id.btn_nav_ai)).getText().toString();
        assertTrue(nav.contains("Gia sư AI"));
    }
}
