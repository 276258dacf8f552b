/*
 * Eases animation progress: fast start, slowing to the midpoint, then speeding up to the end;
 * mFactor sets the steepness, with a default of 1.
 */
package com.sollelix.htkg.view.loading;

import android.view.animation.Interpolator;

public class DecelerateAccelerateInterpolator implements Interpolator {
	private float mFactor = 1f;
	public DecelerateAccelerateInterpolator() {
	}
	public DecelerateAccelerateInterpolator(float factor) {
		mFactor = factor;
	}

	@Override
	public float getInterpolation(float input) {
		float result;
		// With factor 1, input 0.25 gives (1 − 0.25) / 2 = 0.375.
		if (input < 0.5) {
			result = (float) ((1 - Math.pow(1 - (input * 2), 2 * mFactor)) / 2);
		} else {
			result = (float) (0.5f + Math.pow(2 * (input - 0.5f), 2 * mFactor) / 2);
		}
		return result;
	}
}
