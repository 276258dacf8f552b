// Stand-in for SlidingMenu's SlidingMenu (library not served): a full-window layer holding the
// menu at the left at the behind width and a shade over the rest; hidden until showMenu().
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private int mode = LEFT;
    private int touchMode = TOUCHMODE_FULLSCREEN;
    private int behindWidth = LayoutParams.MATCH_PARENT;
    private View menu;
    private final View shade;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        shade = new View(context);
        shade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFadeDegree(0.35f);
    }

    public void setMenu(View v) {
        if (menu != null) removeView(menu);
        menu = v;
        addView(v, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    /**
     * The mode is stored but never read, so the menu is always on the left; the library's
     * SlidingMenu can also put it on the right.
     */
    public void setMode(int mode) { this.mode = mode; }

    public void setTouchModeAbove(int i) { touchMode = i; }

    public int getTouchModeAbove() { return touchMode; }

    public void setFadeDegree(float f) {
        shade.setBackgroundColor(Color.argb((int) (f * 255), 0, 0, 0));
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        ((LayoutParams) shade.getLayoutParams()).leftMargin = Math.max(width, 0);
        if (menu != null) menu.getLayoutParams().width = width;
        requestLayout();
    }

    /**
     * The menu appears at once, without the slide animation of the library's SlidingMenu.
     */
    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() { setVisibility(GONE); }

    public boolean isMenuShowing() { return getVisibility() == VISIBLE; }
}
