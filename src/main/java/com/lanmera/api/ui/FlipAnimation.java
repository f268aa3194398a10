package com.lanmera.api.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view around its horizontal centre line while sliding it vertically by half the view
 * height.
 */
final class FlipAnimation extends Animation {
	final AutoTextView view;// holds the reference to view we want to animate
	private final float fromDegrees;
	private final float toDegrees;
	private float pivotY;
	private float pivotX;
	private final boolean isEnter;// true when the text moves into place
	private final boolean isForward;
	private Camera camera;

	/**
	 * Creates a 3D flip animation around the X axis.
	 * 
	 * @param view
	 *            the view being animated.
	 * @param start
	 *            rotation at the start, in degrees.
	 * @param end
	 *            rotation at the end, in degrees.
	 * @param isEnter
	 *            whether the animation brings the text in.
	 * @param isForward
	 *            direction of the vertical movement.
	 */
	public FlipAnimation(AutoTextView view, float start, float end,
			boolean isEnter, boolean isForward) {
		this.view = view;
		fromDegrees = start;
		toDegrees = end;
		this.isEnter = isEnter;
		this.isForward = isForward;
	}

	@Override
	protected final void applyTransformation(final float interpolatedTime,
			Transformation t) {
		// Angle grows linearly over the interpolated time, for example from -90 to 0 gives -45 at
		// time 0.5.
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees
				+ ((toDegrees - fromDegrees) * interpolatedTime);

		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;
		final Camera camera = this.camera;

		final int direction = isForward ? 1 : -1;

		final Matrix matrix = t.getMatrix();

		camera.save();
		// Entering text starts one half-height away and slides to 0; leaving text slides from 0
		// out to one half-height, in the direction set by isForward.
		if (isEnter) {
			camera.translate(0,
					direction * this.pivotY * (interpolatedTime - 1), 0);
		} else {
			camera.translate(0, direction * this.pivotY * interpolatedTime, 0);
		}
		camera.rotateX(degrees);
		// save and restore keep the camera's state clean between frames, since the same Camera is
		// reused for every frame.
		camera.getMatrix(matrix);
		camera.restore();

		// Moves the rotation centre to the view centre, so the flip turns around the middle rather
		// than the top-left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}

	@Override
	public final void initialize(final int width, final int height,
			final int parentWidth, final int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Pivots come from the AutoTextView's size at initialize time, not from the width and
		// height passed in; integer division drops an odd pixel.
		camera = new Camera();
		pivotY = view.getHeight() / 2;
		pivotX = view.getWidth() / 2;
	}
}
