/*
 * Starts the local Backend, builds whatever activity the package manager resolves for a launcher
 * intent, and lets the main looper run for about two seconds of real time. It then prints the
 * visible texts and draws the window to a PNG. show() and printTexts() keep no state. show() needs
 * a laid-out decor view, because a bitmap cannot be made with zero width or height. If the guide
 * pager is visible, the run goes on to its last page and taps it before the backend is stopped.
 */
package com.sollelix.htkg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the stand-in backend on 127.0.0.1 (port from -Dbackend.port, default 8086) and, under
 * Robolectric, the activity the manifest marks MAIN/LAUNCHER. Prints the texts on screen and writes
 * the screen to target/first-screen.png; on a first start it passes the guide as a user does and
 * writes the main screen to target/main-screen.png. Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("backend.port", 8086));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // asSubclass makes the cast checked. A resolved class that is not an Activity fails here
        // with ClassCastException, not later inside Robolectric.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Forty rounds of idle plus a 50 ms sleep give about 2 s of real time. Work finishing on
        // other threads only runs here once it has been posted and the looper is idled again.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Started " + launcher.getName());
        show(activity, "first-screen");
        // A first start shows the guide: page through it and tap its button as a user does.
        ViewPager guide = (ViewPager) activity.findViewById(R.id.vp);
        if (guide.getVisibility() == View.VISIBLE) {
            // Index 2 is the third and last page of the guide. Passing false jumps there without a
            // scroll animation.
            guide.setCurrentItem(2, false);
            shadowOf(Looper.getMainLooper()).idle();
            View last = guide.getChildAt(guide.getChildCount() - 1);
            // Only a press is sent, at the horizontal centre and 80% down the page, where the
            // guide's button reacts; a page 1000 px tall is pressed at y = 800.
            last.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                    last.getWidth() / 2f, last.getHeight() * 0.8f, 0));
            // idleFor moves the looper's clock 1.5 s forward, so the delayed hiding of the guide
            // gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            show(activity, "main-screen");
        }
        backend.stop();
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("On screen:");
        printTexts(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
