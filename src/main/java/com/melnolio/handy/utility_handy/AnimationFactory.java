package com.melnolio.handy.utility_handy;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

/**
 * Flips a ViewFlipper to its other child: the shown child folds to its vertical centre line and
 * the next one unfolds from it.
 */
public class AnimationFactory {

	private static final long HALF_FLIP_MS = 250;

	public enum FlipDirection {
		LEFT_RIGHT
	}

	public static void flipTransition(ViewFlipper viewFlipper, FlipDirection direction) {
		Animation out = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		out.setDuration(HALF_FLIP_MS);
		out.setInterpolator(new AccelerateInterpolator());
		Animation in = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		in.setDuration(HALF_FLIP_MS);
		in.setStartOffset(HALF_FLIP_MS);
		in.setInterpolator(new DecelerateInterpolator());
		viewFlipper.setOutAnimation(out);
		viewFlipper.setInAnimation(in);
		viewFlipper.showNext();
	}
}
