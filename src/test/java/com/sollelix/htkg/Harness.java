/*
 * Gives the Robolectric tests one backend, started once per JVM on a port the OS picks, plus
 * helpers that open, drive and read screens and wait while pumping the main looper. Every screen
 * opened through build or open is recorded. After each test, closeScreens waits for the app's
 * OkHttp calls to drain, destroys those screens and clears the login flag. waitFor keeps idling
 * the main looper because HTTP callbacks finish on OkHttp threads and post their results there.
 * Everything network-related goes through the static HttpUtils.client, read by reflection.
 */
package com.sollelix.htkg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.htkg.base.BaseApplication;
import com.sollelix.htkg.utils.SpUtils;
import com.sollelix.htkg.utils.httputils.HttpUtils;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: one stand-in backend on a free loopback port, and the waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Static, so test classes in the same JVM share one backend and one port.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Later test classes find it running and reuse it instead of binding again.
        if (backend == null) {
            // Port 0 lets the OS choose a free loopback port; callers read it back through
            // backend.port().
            backend = Backend.start(0);
        }
    }

    /** The screens this test opened. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Lets this test's HTTP answers arrive inside it, then destroys its screens, which detaches
     * their windows: the posts of threads that outlive the test (the code countdown) then
     * touch views of no window while Robolectric sets up the next test.
     */
    @After
    public void closeScreens() throws Exception {
        // The dispatcher counts the client's calls that are running and waiting to run.
        Dispatcher calls = client().getDispatcher();
        long end = System.currentTimeMillis() + 5000;
        // Idles until no call is in flight or 5 s pass, so callbacks posted to the main looper
        // land in this test rather than the next.
        while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs whatever the last finished call posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> c : opened) {
            // Steps through the lifecycle in order; JUnit runs this even after a failed test, so
            // no screen outlives it.
            c.pause().stop().destroy();
        }
        // loginAs sets this static flag, so resetting it makes the next test start logged out.
        BaseApplication.setIslogin(false);
    }

    /** The app's one OkHttpClient, HttpUtils.client. */
    protected static OkHttpClient client() {
        // The field is private to HttpUtils, so it is read reflectively; tests inspect its
        // dispatcher and add interceptors to it.
        return ReflectionHelpers.getStaticField(HttpUtils.class, "client");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is fixed once; each round idles, checks, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets results already posted by HTTP threads run before the condition is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop.
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper's clock run on, as time passing on the device. */
    protected static void pass(long millis) {
        // Advances the scheduler clock and runs posts due within it, so pass(2000) fires a
        // two-second postDelayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen's controller, not yet created; the screen is destroyed after the test. */
    protected <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        // Recorded so closeScreens can destroy it.
        opened.add(c);
        return c;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives create, start, resume and visible.
        return build(screen, intent).setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Logs in as the app does after a successful login: the flag and the stored prefs. */
    protected static void loginAs(String tel, boolean resume) {
        BaseApplication.setIslogin(true);
        // commit writes synchronously, so the values are stored before the test continues.
        SpUtils.getEditor(RuntimeEnvironment.getApplication()).putString("username", tel)
                .putBoolean("isResume", resume).commit();
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        // Comparing from the expected text keeps a null toast from throwing.
        waitFor(() -> text.equals(toast()));
    }

    protected static String text(Activity activity, int id) {
        // Works for any TextView subclass, such as EditText or Button.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        // performClick runs the listener at once, on the calling thread.
        activity.findViewById(id).performClick();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // screens in order; null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean shows(View view) {
        // isShown is false when the view or any ancestor is not visible or is not attached.
        return view != null && view.isShown();
    }

    /** The net_failure overlay is the top child of the screen's content frame. */
    protected static boolean netFailureShown(Activity activity) {
        // tv_msg belongs to the overlay, so a missing or hidden view means no failure is shown.
        View v = activity.findViewById(R.id.tv_msg);
        return v != null && v.isShown();
    }

    /** The view with exactly this text, for the views a layout gives no id. */
    protected static View byText(View v, String text) {
        // contentEquals compares characters, so styled text also matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches depth-first through the children in order and returns the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = byText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // Callers that click the result throw if nothing matched.
        return null;
    }
}
