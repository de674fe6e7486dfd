package com.peldenex.oneschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.peldenex.oneschool.remote.RetrofitClient;
import com.peldenex.oneschool.trangchu.FragmentTrangChu;
import com.peldenex.oneschool.util.BienToanCuc;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** Runs the app's own classes under Robolectric against a fresh stand-in school server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "0912345678";
    protected static final String PASSWORD = "matkhau123";
    /** An 8x8 PNG, standing in for a photo picked from the gallery. */
    protected static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mNwWvoVK2IYWhIAUrp3AXWcbkwAAAAASUVORK5CYII=";
    protected static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    protected SchoolServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer(0).start();
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // The phone is in Vietnam, so its today is the stand-in's today.
        TimeZone.setDefault(TimeZone.getTimeZone(Store.ZONE));
        // The host's FirebaseInitProvider, which Robolectric does not start.
        FirebaseApp.initializeApp(app);
        MainActivity.kidId = -1;
        MainActivity.fragmentManager = null;
        MainActivity.isLoading = false;
        LoginActivity.token = "";
        BienToanCuc.isVersionlatest = true;
        BienToanCuc.update = false;
        BienToanCuc.compulsory = false;
        BienToanCuc.isMainActivity = false;
    }

    /** Lets the calls in flight end first, so that no answer reaches a later test. */
    @After
    public void stopServer() {
        settle();
        server.stop();
    }

    /** Lets the server answer every call in flight, as a person looking at the screen would. */
    protected static void settle() {
        waitUntil(() -> ((OkHttpClient) RetrofitClient.getClient().callFactory()).dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the server to answer every call in flight, leaving the answers queued on the main looper. */
    protected static void answered() {
        long deadline = System.currentTimeMillis() + 10000;
        while (((OkHttpClient) RetrofitClient.getClient().callFactory()).dispatcher().runningCallsCount() != 0) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps the view and makes the screen change it commits at once, ahead of the answers queued on the main looper. */
    protected static void tapNow(MainActivity main, View view) {
        view.performClick();
        main.getFragmentManager().executePendingTransactions();
    }

    /** Lets the answers in flight come only after the home tab has taken their screen away. */
    protected static void leave(MainActivity main) {
        answered();
        tapNow(main, main.findViewById(R.id.lnlTrangChu));
        settle();
    }

    /** Taps the view, lets the server answer while the user goes home, then lets the answers arrive. */
    protected static void leaveAfterTapping(MainActivity main, View view) {
        tapNow(main, view);
        leave(main);
    }

    /** Takes the step while the sign-in has lapsed, so its calls are refused, and lets their answers come. */
    protected static void refused(Runnable step) {
        String token = LoginActivity.token;
        LoginActivity.token = "Bearer expired";
        step.run();
        settle();
        LoginActivity.token = token;
    }

    /** Lets the main looper run until the condition holds, or fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next screen the app starts, checks it, and starts it. */
    protected <T extends Activity> T next(Class<T> screen) {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected LoginActivity openLogin() {
        Robolectric.buildActivity(ActivityLaunche.class).setup();
        return next(LoginActivity.class);
    }

    protected static void signIn(LoginActivity login, String phone, String password) {
        login.edtTenDangNhap.setText(phone);
        login.edtMatKhau.setText(password);
        login.chkGhiNho.setChecked(true);
        login.btnDangNhap.performClick();
    }

    /** Starts the app, signs in with the seeded parent and waits for home with a child's name. */
    protected MainActivity openHome() {
        signIn(openLogin(), PHONE, PASSWORD);
        MainActivity main = next(MainActivity.class);
        waitUntil(() -> homeName(main) != null);
        // The start's own READ_PHONE_STATE request is left unanswered.
        shadowOf(main).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        return main;
    }

    protected static String homeName(MainActivity main) {
        FragmentTrangChu home = (FragmentTrangChu) main.getFragmentManager().findFragmentByTag("xemTrangChu");
        if (home == null || home.txtTenBe == null || !home.isResumed()) {
            return null;
        }
        String name = home.txtTenBe.getText().toString();
        return name.isEmpty() ? null : name;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    /** The row of a list or grid, as its adapter draws it. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its last row and lays it out at once, as a fling to the end does. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The day that many days from today in Vietnam, as the app shows it. */
    protected static String day(int days) {
        return LocalDate.now(Store.ZONE).plusDays(days).format(DAY);
    }

    /** Taps a date field, picks the day that many days from today in its dialog and confirms. */
    protected static void pick(MainActivity main, int field, int days) {
        main.findViewById(field).performClick();
        LocalDate day = LocalDate.now(Store.ZONE).plusDays(days);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home tile and waits for the view of its screen. */
    protected static <T extends View> T open(MainActivity main, int tile, int view) {
        main.findViewById(tile).performClick();
        waitUntil(() -> main.findViewById(view) != null);
        return main.findViewById(view);
    }

    /** Taps the back arrow of the screen under the tag (its first view) and waits for the screen to go. */
    protected static void back(MainActivity main, String tag) {
        ((ViewGroup) screen(main, tag).getView()).getChildAt(0).performClick();
        waitUntil(() -> main.getFragmentManager().findFragmentByTag(tag) == null);
    }

    /** Waits for the screen under the tag to be shown. */
    protected static Fragment screen(MainActivity main, String tag) {
        waitUntil(() -> main.getFragmentManager().findFragmentByTag(tag) != null
                && main.getFragmentManager().findFragmentByTag(tag).isResumed());
        return main.getFragmentManager().findFragmentByTag(tag);
    }

    protected static String badge(MainActivity main) {
        return main.badgeThongBao.getTextView().getText().toString();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(BienToanCuc.prefname, 0);
    }
}
