// Stand-in for SlidingMenu's SlidingActivity (library not served): puts the menu layer into the
// window as an extra DecorView child after the content's LinearLayout (so setContentView keeps it)
// and opens/closes it on a horizontal swipe unless the touch mode is TOUCHMODE_NONE.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends Activity {
    private SlidingMenu slidingMenu;
    private float downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
        ((ViewGroup) getWindow().getDecorView()).addView(slidingMenu, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public SlidingMenu getSlidingMenu() { return slidingMenu; }

    public void showMenu() { slidingMenu.showMenu(); }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && slidingMenu.getTouchModeAbove() != SlidingMenu.TOUCHMODE_NONE) {
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            // The menu opens or closes only on release after a mostly horizontal move of over 50
            // dp, while the library's menu follows the finger during the drag.
            if (Math.abs(dx) > 50 * getResources().getDisplayMetrics().density
                    && Math.abs(dx) > 2 * Math.abs(dy)) {
                if (dx > 0) slidingMenu.showMenu(); else slidingMenu.showContent();
                ev.setAction(MotionEvent.ACTION_CANCEL); // a swipe is no tap
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
