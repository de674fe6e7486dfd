/*
 * Drives the home screen's daily tiles under Robolectric against the server's store: marks per
 * term, evaluations, timetable and menu pagers, the attendance calendar, and screens left before
 * their answers arrive. Each test opens home and taps a tile to reach its list, pager or calendar.
 * It then checks what the views show against seeded store rows. Many tests first change those
 * rows, so the new text can appear only through a fresh load. Waits, settles and the swipe helper
 * hold each assertion until the asynchronous load it needs is done. The private helpers read
 * expected values straight from the store, so the tests follow today's date in Store.ZONE.
 */
package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.JsonNull;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Store;

public class SchoolDayTest extends AppTest {
    /**
     * Formats a month as a two-digit month, a space, a dash, a space and a four-digit year, the
     * form the attendance screen's month label must match.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MM - yyyy");

    @Test
    public void marksOpenOnTheCurrentTermAndSwitchingTermReloads() {
        MainActivity main = openHome();
        ListView lv = open(main, R.id.lnlBangDiem, R.id.lv);
        // Two rows are the subjects the store holds for the current term; the checked term-1
        // button shows that term was chosen before any tap.
        waitUntil(() -> lv.getCount() == 2);
        assertTrue(((RadioButton) main.findViewById(R.id.radHocKy1)).isChecked());
        View math = lv.getChildAt(0);
        assertEquals("Làm quen với Toán", text(math, R.id.txtMonHocBangDiem));
        // Grades are joined by " | ", with "-" filling empty slots: five oral slots, five written
        // and three practical, so two oral grades read as two values followed by three dashes.
        assertEquals("9 | 8 | - | - | -", text(math, R.id.txtMiengHS1BangDiemDongList));
        assertEquals("8.5 | - | - | - | -", text(math, R.id.txtVietHS1BangDiemDongList));
        assertEquals("9 | - | -", text(math, R.id.txtThucHanhHS1BangDiemDongList));
        assertEquals("9", text(math, R.id.txtDiemThiHKBangDiemDongList));
        assertEquals("8.8", text(math, R.id.txtDiemTBHKBangDiemDongList));
        assertEquals("8.8", text(math, R.id.txtDiemTBCNBangDiemDongList));
        assertEquals("Đếm tốt đến 10", text(math, R.id.txtNhanXetBangDiem));

        // Term 2 has not begun: its empty answer empties the rows on screen too.
        main.findViewById(R.id.radHocKy2).performClick();
        waitUntil(() -> lv.getCount() == 0);
        assertEquals("Chưa có dữ liệu", ShadowToast.getTextOfLatestToast());

        // Going back to term 1 must fetch again, because the empty term-2 answer cleared the rows.
        main.findViewById(R.id.radHocKy1).performClick();
        waitUntil(() -> lv.getCount() == 2);
        assertEquals("Làm quen với Toán", text(lv.getChildAt(0), R.id.txtMonHocBangDiem));
    }

    @Test
    public void evaluationShowsTheDaySwipedToOrPicked() {
        MainActivity main = openHome();
        ViewPager vp = open(main, R.id.lnlDanhGia, R.id.vpItemDanhGia);
        // The label is right at once, while the page's content needs the wait that follows.
        assertEquals(day(0), text(main, R.id.txtNgayDanhGia));
        waitUntil(() -> text(page(vp), R.id.txtHocTapDanhGia).equals("Kể chuyện to rõ"));
        assertEquals("Ăn ngoan", text(page(vp), R.id.txtAnUongDanhGia));
        assertEquals("Ngủ trưa đủ giấc", text(page(vp), R.id.txtNguDanhGia));
        assertEquals("Tự đi vệ sinh", text(page(vp), R.id.txtVeSinhDanhGia));
        assertEquals("Bé chăm chỉ", text(page(vp), R.id.txtNhanXetChungDanhGia));

        // One swipe forward shows tomorrow; two swipes back from there land on yesterday, each
        // swipe loading the day it reaches.
        swipe(vp, 1);
        assertEquals(day(1), text(main, R.id.txtNgayDanhGia));
        waitUntil(() -> text(page(vp), R.id.txtHocTapDanhGia).equals("Nặn đất sét khéo"));
        swipe(vp, -1);
        swipe(vp, -1);
        assertEquals(day(-1), text(main, R.id.txtNgayDanhGia));
        waitUntil(() -> text(page(vp), R.id.txtHocTapDanhGia).equals("Xếp hình giỏi"));

        // Picking a date three days back, rather than swiping, also moves the label and loads that
        // day.
        pick(main, R.id.lnlNgayDanhGia, -3);
        assertEquals(day(-3), text(main, R.id.txtNgayDanhGia));
        waitUntil(() -> text(page(vp), R.id.txtHocTapDanhGia).equals("Tô màu đúng hình"));
    }

    /** The pagers' shared rule: every swipe back loads the day it lands on, the middle one too. */
    @Test
    public void swipingBackTwiceReloadsTheMiddleDay() {
        MainActivity main = openHome();
        ViewPager vp = open(main, R.id.lnlDanhGia, R.id.vpItemDanhGia);
        // Waiting for today's comment first proves day 0 was loaded once, so the changed text
        // below can only come from a second load.
        waitUntil(() -> text(page(vp), R.id.txtNhanXetChungDanhGia).equals("Bé chăm chỉ"));
        swipe(vp, 1);
        swipe(vp, 1);
        waitUntil(() -> text(page(vp), R.id.txtHocTapDanhGia).equals("Nhận biết màu sắc"));
        // Day 0's stored comment changes while the pager sits two pages ahead; a page kept from
        // the first load would still show the old text.
        server.store.find("evaluates", "general", "Bé chăm chỉ").addProperty("general", "Bé được tuyên dương");

        swipe(vp, -1);
        swipe(vp, -1);
        // Two swipes forward and two back net to zero, so this confirms the pager started on item
        // 1, the page for today.
        assertEquals(1, vp.getCurrentItem());
        assertEquals(day(0), text(main, R.id.txtNgayDanhGia));
        waitUntil(() -> text(page(vp), R.id.txtNhanXetChungDanhGia).equals("Bé được tuyên dương"));
    }

    /** After two swipes forward, the day picked gets its own answer, not the next day's. */
    @Test
    public void anEvaluationPickedAfterSwipingShowsThatDayOnly() {
        MainActivity main = openHome();
        ViewPager vp = open(main, R.id.lnlDanhGia, R.id.vpItemDanhGia);
        swipe(vp, 1);
        swipe(vp, 1);
        pick(main, R.id.lnlNgayDanhGia, -4);
        // Settling lets every pending answer land, so a late answer for the swiped-to day would
        // overwrite the picked day's page and fail the checks below.
        settle();
        assertEquals(day(-4), text(main, R.id.txtNgayDanhGia));
        // Nothing is stored four days back, so the page shows its empty text.
        assertEquals("Chưa có đánh giá", text(page(vp), R.id.txtHocTapDanhGia));
    }

    @Test
    public void timetableShowsTheWeekdayOfTheDaySwipedToOrPicked() {
        MainActivity main = openHome();
        ViewPager vp = open(main, R.id.lnlHocTap, R.id.vpItemHocTap);
        assertEquals(day(0), text(main, R.id.txtNgayHocTap));
        // Expected lessons come from the store for today's weekday, so the test holds on whatever
        // day it runs.
        waitUntil(() -> text(page(vp), R.id.txtBuoiSangHocTap).equals(lessons(0, "morning")));
        assertEquals(lessons(0, "noon"), text(page(vp), R.id.txtBuoiChieuHocTap));

        swipe(vp, 1);
        waitUntil(() -> text(page(vp), R.id.txtBuoiChieuHocTap).equals(lessons(1, "noon")));
        swipe(vp, -1);
        swipe(vp, -1);
        assertEquals(day(-1), text(main, R.id.txtNgayHocTap));
        waitUntil(() -> text(page(vp), R.id.txtBuoiChieuHocTap).equals(lessons(-1, "noon")));

        pick(main, R.id.lnlNgayHocTap, 3);
        assertEquals(day(3), text(main, R.id.txtNgayHocTap));
        waitUntil(() -> text(page(vp), R.id.txtBuoiChieuHocTap).equals(lessons(3, "noon")));
    }

    @Test
    public void aTimetablePickedAfterSwipingShowsThatDayOnly() {
        // The weekday five days ahead; its first timetable row, the one the lessons helper reads,
        // is removed so the picked day has no lessons.
        String weekday = LocalDate.now(Store.ZONE).plusDays(5).getDayOfWeek().name();
        server.store.table("timetables").remove(server.store.where("timetables", "dayOfWeek", weekday).get(0));
        MainActivity main = openHome();
        ViewPager vp = open(main, R.id.lnlHocTap, R.id.vpItemHocTap);
        swipe(vp, 1);
        swipe(vp, 1);
        pick(main, R.id.lnlNgayHocTap, 5);
        settle();
        assertEquals(day(5), text(main, R.id.txtNgayHocTap));
        assertEquals("Chưa có lịch học", text(page(vp), R.id.txtBuoiSangHocTap));
    }

    @Test
    public void menuShowsTheDishesOfTheDaySwipedToOrPicked() {
        MainActivity main = openHome();
        ViewPager vp = open(main, R.id.lnlThucDon, R.id.vpItemThucDon);
        assertEquals(day(0), text(main, R.id.txtNgayThucDon));
        waitUntil(() -> text(page(vp), R.id.txtBuaTruaThucDon).equals("Cơm\nTôm rim\nCanh bầu"));
        assertEquals("Bún bò", text(page(vp), R.id.txtBuaSangThucDon));
        assertEquals("Sữa chua", text(page(vp), R.id.txtBuaPhuSangThucDon));
        assertEquals("Thanh long", text(page(vp), R.id.txtBuaPhuChieuThucDon));
        assertEquals("Mì xào rau", text(page(vp), R.id.txtBuaChieuThucDon));
        assertEquals(View.INVISIBLE, page(vp).findViewById(R.id.txtChuaCoThucDon).getVisibility());

        swipe(vp, 1);
        waitUntil(() -> text(page(vp), R.id.txtBuaSangThucDon).equals("Xôi gấc"));
        swipe(vp, -1);
        swipe(vp, -1);
        assertEquals(day(-1), text(main, R.id.txtNgayThucDon));
        waitUntil(() -> text(page(vp), R.id.txtBuaSangThucDon).equals("Bánh mì trứng"));

        // No menu on that day: the page says so.
        pick(main, R.id.lnlNgayThucDon, 10);
        assertEquals(day(10), text(main, R.id.txtNgayThucDon));
        // The toast is awaited before visibility is checked, because the page switches to its
        // empty state only once the answer is in.
        waitUntil(() -> "Chưa có dữ liệu".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page(vp).findViewById(R.id.txtChuaCoThucDon).getVisibility());
        // The empty text turns visible and the lunch block is GONE, not merely INVISIBLE.
        assertEquals(View.GONE, page(vp).findViewById(R.id.lnlBuaTruaThucDon).getVisibility());
    }

    @Test
    public void aMenuPickedAfterSwipingShowsThatDayOnly() {
        MainActivity main = openHome();
        ViewPager vp = open(main, R.id.lnlThucDon, R.id.vpItemThucDon);
        swipe(vp, 1);
        swipe(vp, 1);
        pick(main, R.id.lnlNgayThucDon, -4);
        settle();
        assertEquals(day(-4), text(main, R.id.txtNgayThucDon));
        assertEquals(View.VISIBLE, page(vp).findViewById(R.id.txtChuaCoThucDon).getVisibility());
    }

    @Test
    public void attendanceDotsEachMonthShownWithItsOwnRecordsOnly() {
        MainActivity main = openHome();
        CompactCalendarView calendar = open(main, R.id.lnlDiemDanh, R.id.compactcalendar_view);
        YearMonth month = YearMonth.now(Store.ZONE);
        YearMonth previous = month.minusMonths(1);
        assertEquals(month.format(MONTH), text(main, R.id.txtThang));
        Date today = date(LocalDate.now(Store.ZONE));
        waitUntil(() -> !calendar.getEvents(today).isEmpty());
        // Each record is one dot, so the month's dot count must equal the store's count for that
        // month.
        assertEquals(Color.parseColor("#8AC43A"), calendar.getEvents(today).get(0).getColor());
        assertEquals(attendances(month), calendar.getEventsForMonth(today).size());
        // Only the shown month is loaded at first: the previous month has no dots yet.
        assertTrue(calendar.getEventsForMonth(date(previous.atDay(1))).isEmpty());

        main.findViewById(R.id.prev_button).performClick();
        assertEquals(previous.format(MONTH), text(main, R.id.txtThang));
        // Stepping back loads that month's records, checked against the store's count for the same
        // month.
        waitUntil(() -> calendar.getEventsForMonth(date(previous.atDay(1))).size() == attendances(previous));

        // Back to a month already seen: each record has one dot, in its colour now.
        server.store.find("attendances", "id", 7500).addProperty("status", "AWOL");
        main.findViewById(R.id.next_button).performClick();
        assertEquals(month.format(MONTH), text(main, R.id.txtThang));
        settle();
        // One dot for today means the second load replaced the old dot rather than adding a second
        // one, and the new colour shows the changed status was read.
        assertEquals(1, calendar.getEvents(today).size());
        assertEquals(Color.parseColor("#FF6666"), calendar.getEvents(today).get(0).getColor());
        assertEquals(attendances(month), calendar.getEventsForMonth(today).size());
    }

    /**
     * Noon leaves twelve hours on either side, so the instant stays on that date even if the
     * calendar reads it in a zone less than twelve hours away from Store.ZONE.
     */
    private static Date date(LocalDate day) {
        return Date.from(day.atTime(12, 0).atZone(Store.ZONE).toInstant());
    }

    /** The page shown, as the pager's adapter draws it. */
    private View page(ViewPager vp) {
        // A throwaway FrameLayout is passed as the container; the test reads only the returned
        // view for the current item.
        return (View) vp.getAdapter().instantiateItem(new FrameLayout(app), vp.getCurrentItem());
    }

    /** Swipes by one page and waits for the day's answer. */
    private static void swipe(ViewPager vp, int by) {
        vp.setCurrentItem(vp.getCurrentItem() + by);
        // If the loading dialog was never shown, the wait ends at once.
        waitUntil(() -> !((MainActivity) vp.getContext()).dialogLoadDuLieu.isShowing());
    }

    /** The lessons of that day's weekday for the first child's class (seeded first), one a line. */
    private String lessons(int days, String part) {
        // Example: with part "noon" and an array of two lessons, the result is the two lessons
        // joined by one newline, as the page lists them.
        String weekday = LocalDate.now(Store.ZONE).plusDays(days).getDayOfWeek().name();
        List<String> lessons = new ArrayList<>();
        server.store.where("timetables", "dayOfWeek", weekday).get(0).getAsJsonArray(part)
                .forEach(lesson -> lessons.add(lesson.getAsString()));
        return String.join("\n", lessons);
    }

    /** How many attendances of the first child the store holds in that month. */
    private int attendances(YearMonth month) {
        // Record dates are ISO instants; each is moved into Store.ZONE before its year-month is
        // taken, so a record near midnight counts in the month the zone gives it. Kid 11 is the
        // first child.
        return (int) server.store.where("attendances", "kidId", 11).stream()
                .filter(a -> YearMonth.from(Instant.parse(a.get("date").getAsString()).atZone(Store.ZONE)).equals(month))
                .count();
    }

    @Test
    public void marksWithoutANumberedCurrentTermSayThereIsNoneAndATermCanStillBePicked() {
        // Every term row gets a JSON null number, so no term can be taken as current.
        server.store.table("terms").forEach(term -> term.getAsJsonObject().add("term", JsonNull.INSTANCE));
        MainActivity main = openHome();
        ListView lv = open(main, R.id.lnlBangDiem, R.id.lv);
        settle();
        assertEquals("Chưa có kỳ học hiện tại", ShadowToast.getTextOfLatestToast());
        // No term loads by itself, yet tapping term 1 still loads its two rows.
        assertEquals(0, lv.getCount());
        main.findViewById(R.id.radHocKy1).performClick();
        waitUntil(() -> lv.getCount() == 2);
    }

    /** Each screen is left before its answer comes; the answers, and the failures after the server stops, are dropped. */
    @Test
    public void answersThatArriveAfterTheScreensAreLeftAreDropped() {
        MainActivity main = openHome();
        // The four tiles whose screens load per day or per month; each is tapped and left before
        // its answer arrives.
        int[] tiles = {R.id.lnlDanhGia, R.id.lnlHocTap, R.id.lnlThucDon, R.id.lnlDiemDanh};
        for (int tile : tiles) {
            leaveAfterTapping(main, main.findViewById(tile));
        }
        // Stopping the server turns the later loads into failures; the marks tile is tapped only
        // after this point, so only its failure path runs.
        server.stop();
        leaveAfterTapping(main, main.findViewById(R.id.lnlBangDiem));
        for (int tile : tiles) {
            leaveAfterTapping(main, main.findViewById(tile));
        }
        // The activity still running shows that no late answer or failure ended it.
        assertFalse(main.isFinishing());
    }
}
