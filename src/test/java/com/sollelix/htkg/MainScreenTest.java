/*
 * Robolectric tests of the main screen and its update flow, built on Harness helpers and the
 * Backend held in the backend field. Two pieces of state decide what a test sees. One is the
 * "lead" shared preference, which seen() sets to false before an activity starts so that the guide
 * stays hidden. The other is the installed versionCode, which tests raise to 2 to match the
 * server's version. Tests that stop the backend start a new one in finally and store it in the
 * field, so later tests still get replies.
 */
package com.sollelix.htkg;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.htkg.service.UpdateService;
import com.sollelix.htkg.v2.AboutUs;
import com.sollelix.htkg.v2.BeforeResume;
import com.sollelix.htkg.v2.JobCheats;
import com.sollelix.htkg.v2.Login;
import com.sollelix.htkg.v2.My_HTHR;
import com.sollelix.htkg.v2.Settings;
import com.sollelix.htkg.v2.Suggest_Feedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends Harness {

    /**
     * Opened without seen(), so the "lead" preference is at its default and the guide shows. The
     * guide only goes away through its button. A press at mid-height does nothing, while a press
     * at 80% height swaps the image and hides the pager between 900 and 1100 ms later.
     */
    @Test
    public void firstStartShowsGuideUntilItsButtonThenNeverAgain() {
        MainActivity a = open(MainActivity.class);
        ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
        assertEquals(View.VISIBLE, vp.getVisibility());
        assertEquals(3, vp.getAdapter().getCount());
        // While the guide covers the screen, a drag from the left edge must not open the sliding
        // menu.
        swipe(a);
        assertFalse(a.getSlidingMenu().isMenuShowing());

        vp.setCurrentItem(2, false);
        pass(50);
        // Looked up by background, because the pager's child order need not follow page order.
        View last = pageWith(vp, R.drawable.lead_3);
        touch(last, 0.5f);
        pass(1500);
        assertEquals(R.drawable.lead_3, resId(last));
        assertEquals(View.VISIBLE, vp.getVisibility());
        // Spends 300 ms of real time with the guide still up: no update dialog may appear before
        // the guide is passed.
        settle(300);
        assertNull(ShadowDialog.getLatestDialog());

        touch(last, 0.8f);
        // Checked before any time passes, because the pressed image is set at once.
        assertEquals(R.drawable.lead_3_after, resId(last));
        pass(900);
        assertEquals(View.VISIBLE, vp.getVisibility());
        pass(200);
        assertEquals(View.GONE, vp.getVisibility());
        // getBoolean defaults to true here, so the assertion also proves the key was written
        // rather than left missing.
        assertFalse(a.getSharedPreferences("lead", Context.MODE_PRIVATE).getBoolean("lead", true));
        swipe(a);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        // The update dialog only appears now that the guide is gone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // A fresh instance reads the stored false and starts with the guide GONE.
        MainActivity again = open(MainActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.vp).getVisibility());
    }

    /**
     * The banner pager advances on its own. After each advance the test draws frames so the scroll
     * can finish, then checks that the page lined up with the viewport shows logos[position % 3];
     * for example, position 4 shows logo_1. The loop ends once all three images have been seen.
     */
    @Test
    public void bannerCyclesAndSectionsOpen() {
        // Not build(): this test destroys the screen itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, seen()).setup();
        MainActivity a = c.get();
        ViewPager logo = (ViewPager) a.findViewById(R.id.logo);
        int[] logos = {R.drawable.logo_, R.drawable.logo_1, R.drawable.logo_2};
        // Waits for the first advance, so first is at least 1 and the timing below starts right
        // after an advance.
        waitFor(() -> logo.getCurrentItem() >= 1);
        int first = logo.getCurrentItem();
        long start = System.currentTimeMillis();
        Set<Integer> seen = new HashSet<>();
        while (seen.size() < 3) {
            int cur = logo.getCurrentItem();
            waitFor(() -> logo.getCurrentItem() > cur);
            frames(a);
            int shown = resId(pageWith(logo, 0));
            assertEquals(logos[logo.getCurrentItem() % 3], shown);
            seen.add(shown);
            // The pager may hold no more than three pages as children at any position.
            assertTrue(logo.getChildCount() <= 3);
        }
        // One advance per 2.5 s: n further advances take at least (n - 1) periods.
        assertTrue(System.currentTimeMillis() - start >= (logo.getCurrentItem() - first - 1) * 2500L - 300);

        click(a, R.id.ib_shzp);
        assertEquals(SHZPActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // This section is found by its label inside main_ll rather than by id.
        byText(a.findViewById(R.id.main_ll), "集中招聘").performClick();
        assertEquals(JZZPActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.cyzx);
        assertEquals(CYZXActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Closed: the banner stops advancing.
        c.pause().stop().destroy();
        // Runs anything already queued before last is read.
        pass(0);
        int last = logo.getCurrentItem();
        // 2800 ms of real time is longer than one 2500 ms period, so a timer still running would
        // have moved the pager at least once.
        settle(2800);
        assertEquals(last, logo.getCurrentItem());
    }

    /**
     * The server's version is 2 and the installed one starts below it, so each opening of the main
     * screen shows the update dialog with the server's version line and notes.
     */
    @Test
    public void updateDialogOnlyForNewerVersion() {
        Application app = RuntimeEnvironment.getApplication();
        openSeen();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        assertEquals("版本更新: v 2.0", ((TextView) root.findViewById(R.id.update_code)).getText().toString());
        String content = ((TextView) root.findViewById(R.id.update_content)).getText().toString();
        assertEquals("1. 新增集中招聘\n2. 修复已知问题", content);
        byText(root, "取消").performClick();
        assertFalse(d.isShowing());
        // Cancel closes the dialog and starts nothing.
        assertNull(shadowOf(app).getNextStartedService());

        openSeen();
        // A dialog object other than the cancelled one marks the second check.
        waitFor(() -> ShadowDialog.getLatestDialog() != d);
        Dialog d2 = ShadowDialog.getLatestDialog();
        byText(d2.getWindow().getDecorView(), "升级").performClick();
        assertFalse(d2.isShowing());
        // 升级 closes the dialog and starts UpdateService.
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Installed version equal to the server's Code 2: no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        openSeen();
        settle(1500);
        // After 1.5 s of real time with no new dialog, the latest dialog is still d2.
        assertSame(d2, ShadowDialog.getLatestDialog());
    }

    /**
     * Runs UpdateService against the backend's package, which is an unsigned zip. The service must
     * write it and show download progress. It must then delete the file, clear its notifications
     * and start no activity.
     */
    @Test
    public void updateServiceDownloadsAndDeletesUnsignedPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "htkg.apk");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // onCreate alone: create() would idle the looper and could run the whole download unseen.
        Robolectric.buildService(UpdateService.class).get().onCreate();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean written = false, progressShown = false;
        long end = System.currentTimeMillis() + 10000;
        // The loop ends once the file was seen written and is gone again, or after 10 s.
        while (!(written && !apk.exists()) && System.currentTimeMillis() < end) {
            // Sleeping gives the download thread time to post its next step.
            Thread.sleep(20);
            // Tasks run one at a time so the file and the notifications are sampled between them;
            // a full idle() could pass through both states unseen.
            while (!looper.isIdle()) {
                written |= apk.exists() && apk.length() > 0;
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    // |= keeps a state true once it has been seen. The progress notification is
                    // recognised by a maximum of 100 and the title 正在下载中.
                    progressShown |= n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100
                            && "正在下载中".equals(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
                }
                looper.runOneTask();
            }
        }
        assertTrue(written);
        assertTrue(progressShown);
        assertFalse(apk.exists());
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateServiceSkipsSameVersionAndEndsAFailedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The backend goes down once the version is answered: the download fails.
        Robolectric.buildService(UpdateService.class).get().onCreate();
        long end = System.currentTimeMillis() + 10000;
        // The looper stops being idle once the service has posted something, which is taken here
        // as the version reply. The wait is bounded at 10 s.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        backend.stop();
        try {
            waitForToast("下载失败");
            assertEquals(0, shadowOf(nm).size());
        } finally {
            // Port 0 takes any free port. start() also points the proxy properties at the new
            // backend, and storing it in the field keeps later tests on it.
            backend = Backend.start(0);
        }

        // Installed version equal to the server's Code 2: nothing is downloaded.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        UpdateService s = Robolectric.buildService(UpdateService.class).get();
        s.onCreate();
        // root turning non-null marks the reply as handled, so the notification count is checked
        // only after the service has decided.
        waitFor(() -> ReflectionHelpers.getField(s, "root") != null);
        assertEquals(0, shadowOf(nm).size());
    }

    /**
     * Logged out: the avatar is hidden, show_user opens the menu, and the name row reads 点击登录.
     */
    @Test
    public void sideMenuRoutesWhenNotLoggedIn() {
        MainActivity a = openSeen();
        assertFalse(shows(a.findViewById(R.id.head_icon)));
        click(a, R.id.show_user);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        assertEquals("点击登录", text(a, R.id.name_menu));
        View menu = a.getSlidingMenu();

        byText(menu, "找工作").performClick();
        Intent job = nextStarted(a);
        assertEquals(Hold_Search.class.getName(), job.getComponent().getClassName());
        // The job search is opened with the extra cl set to "1".
        assertEquals("1", job.getStringExtra("cl"));
        // All three rows need a login. The row text doubles as the failure message, so a failing
        // row is named.
        for (String row : new String[]{"个人中心", "点击登录", "我的简历"}) {
            byText(menu, row).performClick();
            assertEquals(row, Login.class.getName(), nextStarted(a).getComponent().getClassName());
        }
        byText(menu, "求职宝典").performClick();
        assertEquals(JobCheats.class.getName(), nextStarted(a).getComponent().getClassName());
        byText(menu, "设置").performClick();
        assertEquals(Settings.class.getName(), nextStarted(a).getComponent().getClassName());
        byText(menu, "意见反馈").performClick();
        assertEquals(Suggest_Feedback.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * Logged in: the name row shows the phone number, and the avatar takes the place of show_user.
     * Both 个人中心 and the name open My_HTHR. The second argument of loginAs decides where 我的简历 goes:
     * false gives BeforeResume, true gives Resume.
     */
    @Test
    public void sideMenuRoutesWhenLoggedIn() {
        ActivityController<MainActivity> c = build(MainActivity.class, seen()).setup();
        MainActivity a = c.get();
        loginAs("13911112222", false);
        // Pausing and resuming makes the screen pick up the login made after it was set up.
        c.pause().resume();
        pass(50);
        assertEquals("13911112222", text(a, R.id.name_menu));
        assertTrue(shows(a.findViewById(R.id.head_icon)));
        assertFalse(shows(a.findViewById(R.id.show_user)));
        click(a, R.id.head_icon);
        assertTrue(a.getSlidingMenu().isMenuShowing());
        View menu = a.getSlidingMenu();

        byText(menu, "个人中心").performClick();
        assertEquals(My_HTHR.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.name_menu);
        assertEquals(My_HTHR.class.getName(), nextStarted(a).getComponent().getClassName());
        byText(menu, "我的简历").performClick();
        assertEquals(BeforeResume.class.getName(), nextStarted(a).getComponent().getClassName());
        loginAs("13911112222", true);
        byText(menu, "我的简历").performClick();
        assertEquals(Resume.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * With the backend stopped, AboutUs gets no reply and must cover its content with the
     * net_failure view.
     */
    @Test
    public void backendDownShowsNetFailureOverlay() throws Exception {
        backend.stop();
        try {
            AboutUs a = open(AboutUs.class);
            waitFor(() -> netFailureShown(a));
            pass(50);
            ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
            // The overlay is expected as the last, and so topmost, child of the content frame.
            View top = content.getChildAt(content.getChildCount() - 1);
            assertEquals("net_failure", top.getTag());
            assertSame(top, a.findViewById(R.id.tv_msg).getParent());
            assertEquals(content.getWidth(), top.getWidth());
            // Height is checked for > 0 first, so two zero heights cannot pass the equality below.
            assertTrue(top.getHeight() > 0);
            assertEquals(content.getHeight(), top.getHeight());
        } finally {
            // Restarted on any free port and stored in the field, so later tests get replies
            // again.
            backend = Backend.start(0);
        }
    }

    /** The intent of a later start: the guide was already passed. */
    private static Intent seen() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes the flag before the intent is returned, so any activity started with
        // that intent reads false.
        app.getSharedPreferences("lead", Context.MODE_PRIVATE).edit().putBoolean("lead", false).commit();
        return new Intent(app, MainActivity.class);
    }

    private MainActivity openSeen() {
        return open(MainActivity.class, seen());
    }

    /** Runs the main looper for a while of real time (for answers that must not come). */
    private static void settle(long millis) {
        // Idles, then sleeps 20 ms in real time, so replies from other threads have time to post.
        // An interrupt is rethrown unchecked so callers need not declare it.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the clock run while the screen draws frames (a pager scrolls as it is drawn). */
    private static void frames(Activity a) {
        // Three rounds of 300 ms, 900 ms in all, each followed by a draw into a throwaway bitmap
        // the size of the decor view.
        View d = a.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            pass(300);
            d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static int resId(View v) {
        // Reads, through Robolectric's shadow, which drawable resource the background was made
        // from.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The pager child with that background, or (res 0) the one on screen. */
    private static View pageWith(ViewPager vp, int res) {
        // With res 0, the match is the child whose left edge equals the pager's scroll offset,
        // which holds only after scrolling has ended. Finding nothing raises an AssertionError.
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            if (res == 0 ? c.getLeft() == vp.getScrollX() : resId(c) == res) {
                return c;
            }
        }
        throw new AssertionError("no page");
    }

    private static void touch(View v, float heightShare) {
        // Sends only ACTION_DOWN, at the horizontal centre; a heightShare of 0.8 on a 1000 px view
        // gives y = 800.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f,
                v.getHeight() * heightShare, 0));
    }

    private static void swipe(Activity a) {
        // A drag of 100 dp from x = 10, y = 300, sent to the activity with no move events; at
        // density 2 it ends at x = 210.
        float d = a.getResources().getDisplayMetrics().density;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + 100 * d, 300, 0));
        pass(20);
    }
}
