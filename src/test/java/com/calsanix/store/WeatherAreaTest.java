/*
 * Drives the weather screen of MainActivity under Robolectric through its buttons and city dialog,
 * then reads back its text views. Each test builds a fresh activity and switches to the weather
 * view. It then starts a load, either by picking a list entry or by pressing the location button
 * and simulating the permission answer. Loading finishes asynchronously, so the helpers idle the
 * main looper and poll the status line before asserting. Success is judged by an empty status and
 * the format of each value line, not by the values themselves.
 */
package com.calsanix.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The weather screen: a city's weather, the current location's weather and their failures. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAreaTest {

    private MainActivity open() {
        // setup() takes the activity to resumed, so the navigation click reaches a laid-out view
        // tree.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_nav_weather).performClick();
        return a;
    }

    private static String text(MainActivity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the loading line is gone, at most 10 s. */
    private static void waitLoaded(MainActivity a) throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        // 200 rounds of 50 ms give the 10 s bound; on timeout it returns quietly and leaves the
        // failure to the assertions.
        for (int i = 0; i < 200 && text(a, R.id.txt_weather_status).startsWith("⏳"); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private void pickCity(MainActivity a, int index) throws InterruptedException {
        a.findViewById(R.id.btn_weather_city).performClick();
        // Relies on the city button having opened a list dialog; the index is the POPULAR_CITIES
        // index the caller later checks against.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        waitLoaded(a);
    }

    private static void assertWeatherShown(MainActivity a, String place) {
        assertEquals("", text(a, R.id.txt_weather_status));
        assertEquals("📍 " + place, text(a, R.id.txt_weather_place));
        assertTrue(text(a, R.id.txt_weather_icon).length() > 0);
        assertTrue(text(a, R.id.txt_weather_condition).length() > 0);
        // Needs exactly one decimal and an optional minus, e.g. "-3.5°C" or "27.0°C"; "27°C"
        // fails.
        assertTrue(text(a, R.id.txt_weather_temp).matches("-?\\d+\\.\\d°C"));
        assertTrue(text(a, R.id.txt_weather_humidity).matches("💧 Độ ẩm: \\d+%"));
        assertTrue(text(a, R.id.txt_weather_wind).matches("🌬️ Gió: \\d+\\.\\d km/h"));
        // Two-digit hour and minute, e.g. 09:05.
        assertTrue(text(a, R.id.txt_weather_time).matches("🕒 Cập nhật lúc: \\d\\d:\\d\\d"));
    }

    private static void giveFix(MainActivity a, Location fix) {
        LocationManager lm = a.getSystemService(LocationManager.class);
        // Enables GPS first, so a last-known lookup on that provider returns this fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void pickedCityShowsItsWeather() throws Exception {
        MainActivity a = open();
        pickCity(a, 1);
        assertWeatherShown(a, WeatherHelper.POPULAR_CITIES[1].name);
    }

    @Test
    public void currentLocationAsksPermissionThenShowsWeatherOfTheFix() throws Exception {
        MainActivity a = open();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(16.0544);
        fix.setLongitude(108.2022);
        giveFix(a, fix);
        a.findViewById(R.id.btn_weather_location).performClick();
        // The click must have asked for permission; its code and permission list are echoed back
        // below.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertNotNull(request);
        // Granting in the shadow application first means a later permission check by the activity
        // agrees with the callback.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitLoaded(a);
        assertWeatherShown(a, "Vị trí hiện tại");
    }

    @Test
    public void failuresShowAMessageInsteadOfWeather() throws Exception {
        MainActivity a = open();
        // Permission refused: a message, nothing fetched.
        a.findViewById(R.id.btn_weather_location).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // No waitLoaded here: the refusal message is read straight after the callback.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(text(a, R.id.txt_weather_status).contains("Chưa được cấp quyền vị trí"));
        // Permission given but no fix: a message, nothing fetched.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is now granted, so no request callback follows, and giveFix was never called.
        a.findViewById(R.id.btn_weather_location).performClick();
        waitLoaded(a);
        assertTrue(text(a, R.id.txt_weather_status).contains("Chưa xác định được vị trí hiện tại"));
        // The placeholder place shows no location was taken.
        assertEquals("📍 Chưa chọn địa điểm", text(a, R.id.txt_weather_place));
        // The service unreachable: the fetch's errorMessage, no preset values.
        String url = System.getProperty("weather.url");
        // Points weather.url at a loopback port with nothing listening, so the connection fails.
        System.setProperty("weather.url", "http://127.0.0.1:1/v1/forecast");
        try {
            pickCity(a, 0);
        } finally {
            // Restored in finally so an assertion failure inside pickCity cannot leak the bad URL.
            System.setProperty("weather.url", url);
        }
        String status = text(a, R.id.txt_weather_status);
        // The status doubles as the failure message; the length check needs error text after the
        // prefix.
        assertTrue(status, status.startsWith("⚠️ Không lấy được thời tiết: ") && status.length() > 30);
        assertEquals("📍 " + WeatherHelper.POPULAR_CITIES[0].name, text(a, R.id.txt_weather_place));
        // The dash shows no earlier or preset temperature was left on screen.
        assertEquals("—", text(a, R.id.txt_weather_temp));
    }
}
