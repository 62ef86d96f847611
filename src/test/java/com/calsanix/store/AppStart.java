/*
 * The start: launches MainActivity in Robolectric (the app's host), opens the area named by the
 * system property "area" (apps, scan, sim, lunar, weather, warranty, ai; none = the main screen),
 * prints the text on the screen and writes a PNG screenshot to target/screen-<area>.png.
 * It also runs in the test suite as the check that the main screen reaches every area.
 */
package com.calsanix.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String[] AREAS = {"apps", "scan", "sim", "lunar", "weather", "warranty", "ai"};
    private static final int[] NAV = {R.id.btn_nav_apps, R.id.btn_nav_scan, R.id.btn_nav_sim, R.id.btn_nav_lunar,
            R.id.btn_nav_weather, R.id.btn_nav_warranty, R.id.btn_nav_ai};
    private static final int[] SCREENS = {R.layout.screen_apps, R.layout.screen_scan, R.layout.screen_sim,
            R.layout.screen_lunar, R.layout.screen_weather, R.layout.screen_warranty, R.layout.screen_ai};

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.layout.screen_home, activity.mCurrentScreen);
        String area = System.getProperty("area", "");
        for (int i = 0; i < AREAS.length; i++) {
            activity.findViewById(NAV[i]).performClick();
            assertEquals(SCREENS[i], activity.mCurrentScreen);
        }
        activity.findViewById(R.id.btn_nav_home).performClick();
        for (int i = 0; i < AREAS.length; i++) {
            if (AREAS[i].equals(area)) activity.findViewById(NAV[i]).performClick();
        }
        // Background work (loading, fetching from the stand-ins) gets a few seconds to show.
        for (int i = 0; i < 40 && !area.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("==== Screen" + (area.isEmpty() ? "" : " (" + area + ")") + " ====\n" + text);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + (area.isEmpty() ? "main" : area) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), out);
        }
    }
}
