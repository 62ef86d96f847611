/* Tests of the Calendar screen: today's lunar date, date picker, today / next-day buttons and zodiac chips. */
package com.calsanix.store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LunarAreaTest {

    /**
     * Builds a fully set-up MainActivity and switches it to the Calendar screen by clicking that
     * screen's navigation button, so each test starts from a fresh activity showing the default
     * day.
     */
    private static MainActivity openLunar() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btn_nav_lunar).performClick();
        return a;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a date in the screen's date picker, as a user does, and confirms. */
    private static void pick(MainActivity a, int day, int month, int year) {
        a.findViewById(R.id.btn_lunar_pick_date).performClick();
        // The click is expected to open a DatePickerDialog, which is fetched as the newest dialog
        // Robolectric recorded; the cast fails if the button opens any other kind of dialog.
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so the one-based month the callers pass is lowered
        // by one, e.g. February (2) becomes 1; day and year pass unchanged.
        dlg.updateDate(year, month - 1, day);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the confirm click posted, so the screen shows the
        // picked date before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats the current date as the screen shows it, with day and month padded to two digits and
     * the year unpadded, e.g. 5 March 2024 gives "05/03/2024".
     */
    private static String todayText() {
        Calendar c = Calendar.getInstance();
        return String.format("%02d/%02d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    @Test
    public void opensOnTodayWithItsLunarDetails() {
        MainActivity a = openLunar();
        assertTrue(text(a, R.id.txt_solar_date).contains(todayText()));
        Calendar c = Calendar.getInstance();
        // The expected lunar fields come from LunarCalendarHelper for the same day, so this test
        // checks only that the screen shows what the helper returns, not that the conversion is
        // right.
        LunarCalendarHelper.LunarDate l = LunarCalendarHelper.convertSolarToLunar(
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
        assertTrue(text(a, R.id.txt_lunar_date).contains("ngày " + l.day + " tháng " + l.month));
        assertTrue(text(a, R.id.txt_can_chi).contains("Năm " + l.canChiYear));
        assertTrue(text(a, R.id.txt_hoang_dao).contains(l.hoangDaoHours));
        assertTrue(text(a, R.id.txt_tiet_khi).contains(l.tietKhi));
        assertTrue(text(a, R.id.txt_day_banner).startsWith("Ngày " + l.canChiDay));
    }

    @Test
    public void pickedDateIsShown() {
        MainActivity a = openLunar();
        // These expectations are literal values, so they do check the conversion; the assertEquals
        // on txt_can_chi also fixes the exact day • month • year layout of that line.
        pick(a, 10, 2, 2024);
        assertTrue(text(a, R.id.txt_solar_date).contains("10/02/2024"));
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 1 tháng 1 năm 2024"));
        assertEquals("Ngày Giáp Thìn • Tháng Bính Dần • Năm Giáp Thìn", text(a, R.id.txt_can_chi));
        assertTrue(text(a, R.id.txt_tiet_khi).contains("Lập Xuân"));
        assertTrue(text(a, R.id.txt_day_banner).contains("Bé Rồng Thìn"));
    }

    @Test
    public void todayAndNextDayButtons() {
        MainActivity a = openLunar();
        // Picking the day before and pressing next-day must reach the same lunar date the previous
        // test picked directly, so next-day has to recompute the lunar details as well as the
        // solar label.
        pick(a, 9, 2, 2024);
        a.findViewById(R.id.btn_lunar_next_day).performClick();
        assertTrue(text(a, R.id.txt_solar_date).contains("10/02/2024"));
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 1 tháng 1 năm 2024"));
        a.findViewById(R.id.btn_lunar_today).performClick();
        assertTrue(text(a, R.id.txt_solar_date).contains(todayText()));
    }

    @Test
    public void nextDayRollsOverMonthAndYearEnds() {
        MainActivity a = openLunar();
        // Each row is day, one-based month and year, and expected[i] is the solar date after one
        // next-day press: year end, leap-year February (2024 reaches the 29th), common-year
        // February (2023 jumps to 1 March) and a 30-day month.
        int[][] cases = {{31, 12, 2024}, {28, 2, 2024}, {28, 2, 2023}, {30, 4, 2025}};
        String[] expected = {"01/01/2025", "29/02/2024", "01/03/2023", "01/05/2025"};
        for (int i = 0; i < cases.length; i++) {
            // pick is called for every case, so each press starts from that case's own date rather
            // than from the previous result.
            pick(a, cases[i][0], cases[i][1], cases[i][2]);
            a.findViewById(R.id.btn_lunar_next_day).performClick();
            assertTrue(text(a, R.id.txt_solar_date).contains(expected[i]));
        }
        // 1/1/2025 is still lunar month 12 of 2024.
        pick(a, 31, 12, 2024);
        // 31/12/2024 plus one day is 01/01/2025, yet the lunar label must still read year 2024,
        // month 12, day 2.
        a.findViewById(R.id.btn_lunar_next_day).performClick();
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 2 tháng 12 năm 2024"));
    }

    @Test
    public void leapMonthIsMarked() {
        MainActivity a = openLunar();
        // "(nhuận)" marks a leap month: 22/03/2023 and 19/04/2023 are the first and 29th day of
        // leap month 2, and the next day must start an unmarked month 3.
        pick(a, 22, 3, 2023);
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 1 tháng 2 (nhuận) năm 2023"));
        pick(a, 19, 4, 2023);
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 29 tháng 2 (nhuận) năm 2023"));
        a.findViewById(R.id.btn_lunar_next_day).performClick();
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 1 tháng 3 năm 2023"));
        // The day before the leap month is day 30 of the ordinary month 2, which carries no mark;
        // 25/07/2025 checks a leap month in another year.
        pick(a, 21, 3, 2023);
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 30 tháng 2 năm 2023"));
        pick(a, 25, 7, 2025);
        assertTrue(text(a, R.id.txt_lunar_date).endsWith("ngày 1 tháng 6 (nhuận) năm 2025"));
    }

    @Test
    public void zodiacChipShowsItsHoroscope() {
        MainActivity a = openLunar();
        ViewGroup chips = a.findViewById(R.id.layout_zodiac_chips);
        // There are twelve chips, one per zodiac animal; on opening, the first is selected and the
        // horoscope starts with the Tý heading.
        assertEquals(12, chips.getChildCount());
        assertTrue(chips.getChildAt(0).isSelected());
        assertTrue(text(a, R.id.txt_zodiac_horoscope).startsWith("🐭 TUỔI TÝ"));
        chips.getChildAt(4).performClick();
        // The layout is looked up again after the click, so the assertions read whatever children
        // it holds afterwards; the selection must move from index 0 to index 4 and the horoscope
        // heading must follow it.
        chips = a.findViewById(R.id.layout_zodiac_chips);
        assertTrue(chips.getChildAt(4).isSelected());
        assertFalse(chips.getChildAt(0).isSelected());
        assertTrue(((TextView) chips.getChildAt(4)).getText().toString().contains("Rồng (Thìn)"));
        assertTrue(text(a, R.id.txt_zodiac_horoscope).startsWith("🐲 TUỔI THÌN"));
    }
}
