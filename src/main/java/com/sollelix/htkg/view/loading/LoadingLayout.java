/*
 * Builds all of its content in code, whichever constructor runs: a white cover holding a centred
 * column with a 12 dp round dot and a gray caption, plus one endless sideways animation prepared
 * for the dot. Visibility changes start or clear that animation, and detaching from the window
 * clears it as well.
 */
package com.sollelix.htkg.view.loading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Opaque cover for a page that is still loading: a dot swings from side to side above 加载中...
 * The dot moves only while the cover is shown.
 */
public class LoadingLayout extends FrameLayout {
	private View dot;
	private Animation animation;

	public LoadingLayout(Context context) {
		super(context);
		init();
	}
	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// All sizes are given in dp and multiplied by density, so at density 3.0 the dot is 36 px
		// wide.
		float dp = getResources().getDisplayMetrics().density;
		setBackgroundColor(Color.WHITE);
		// Takes the touches so the page below can't be used while it loads.
		setClickable(true);
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		dot = new View(getContext());
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.rgb(0x33, 0x99, 0xdd));
		dot.setBackground(circle);
		ll.addView(dot, new LinearLayout.LayoutParams((int) (12 * dp), (int) (12 * dp)));
		TextView tv = new TextView(getContext());
		tv.setText("加载中...");
		tv.setTextColor(Color.GRAY);
		tv.setPadding(0, (int) (10 * dp), 0, 0);
		ll.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(ll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// The dot slides from 40 dp left of its place to 40 dp right. With REVERSE and INFINITE,
		// each 800 ms pass goes one way and the next comes back, without end.
		animation = new TranslateAnimation(-40 * dp, 40 * dp, 0, 0);
		animation.setDuration(800);
		animation.setInterpolator(new DecelerateAccelerateInterpolator());
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Skips calls that arrive before init has created the dot.
		if (dot == null) {
			return;
		}
		if (isShown()) {
			// isShown needs every ancestor to be visible; the null check keeps a swing that is
			// already running from restarting when another visibility change arrives.
			if (dot.getAnimation() == null) {
				dot.startAnimation(animation);
			}
		} else {
			dot.clearAnimation();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		dot.clearAnimation();
		super.onDetachedFromWindow();
	}
}
