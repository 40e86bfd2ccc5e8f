package com.talsatra.remfitactive.adapter;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Card flip: turns the shown child of a ViewAnimator (the card's front) away around its vertical
 * axis and turns the next child (the card's back) in, like a card turned over.
 */
public class AnimationFactory {

	/** Length of the whole flip in ms; each half (out, then in) takes half of it. */
	private static final long FLIP_DURATION = 500;

	/**
	 * Which way the card turns.
	 */
	public enum FlipDirection {
		/** The shown face turns away to the right and the next face comes in from the left. */
		LEFT_RIGHT(90f, -90f);

		private final float outEndDegrees;
		private final float inStartDegrees;

		FlipDirection(float outEndDegrees, float inStartDegrees) {
			this.outEndDegrees = outEndDegrees;
			this.inStartDegrees = inStartDegrees;
		}
	}

	/**
	 * Flips from the shown child to the next one; after the last child it wraps to the first, so a
	 * two-faced card flips back and forth on each call.
	 */
	public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection dir) {
		if (viewAnimator == null || viewAnimator.getChildCount() < 2)
			return;

		long half = FLIP_DURATION / 2;

		// The shown face turns from flat to edge-on.
		Animation outFlip = new FlipAnimation(0f, dir.outEndDegrees);
		outFlip.setDuration(half);
		outFlip.setInterpolator(new AccelerateInterpolator());

		// The next face starts edge-on once the first half is over and turns flat.
		Animation inFlip = new FlipAnimation(dir.inStartDegrees, 0f);
		inFlip.setDuration(half);
		inFlip.setStartOffset(half);
		inFlip.setInterpolator(new DecelerateInterpolator());

		viewAnimator.setOutAnimation(outFlip);
		viewAnimator.setInAnimation(inFlip);
		viewAnimator.showNext();
	}

	/**
	 * Rotation about the view's vertical centre line, seen in perspective.
	 */
	private static class FlipAnimation extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private float centerX;
		private float centerY;
		private Camera camera;

		FlipAnimation(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			setFillAfter(false);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			centerX = width / 2f;
			centerY = height / 2f;
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
			Matrix matrix = t.getMatrix();

			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Rotate about the centre instead of the left edge.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
