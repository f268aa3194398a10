/*
 * A two-line white text slot that swaps its text with a 3D flip. As a TextSwitcher it gets its two
 * child TextViews from makeView. Each text change rotates the old line out and the new one in,
 * using FlipAnimation objects built once in the constructor. Callers change text through the
 * inherited setText, and resetAnimations puts the forward pair back before a change.
 */
package com.lanmera.api.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private Context context;
	private float textSize = 18;
	private FlipAnimation reverseOutAnimation, reverseInAnimation, inAnimation, outAnimation;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context is stored before setFactory because setFactory has the switcher build its
		// children by calling makeView, which reads this field.
		this.context = context;
		setFactory(this);
		// The entering text turns from -90 to 0 degrees while the leaving text turns from 0 to 90,
		// so the two lines flip over together.
		inAnimation = createAnimation(-90, 0, true, true);
		outAnimation = createAnimation(0, 90, false, true);
		reverseInAnimation = createAnimation(90, 0, true, false);
		reverseOutAnimation = createAnimation(0, -90, false, false);

		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);
	}

	private FlipAnimation createAnimation(float start, float end, boolean visibility, boolean direction) {
		FlipAnimation anim = new FlipAnimation(this, start, end, visibility, direction);
		// Each flip runs 800 ms, speeds up toward its end, and drops its final transform once it
		// finishes.
		anim.setDuration(800);
		anim.setFillAfter(false);
		anim.setInterpolator(new AccelerateInterpolator());
		return anim;
	}

	/**
	 * 重置动画方向
	 */
	public final void resetAnimations() {
		if (getInAnimation() != inAnimation) {
			setInAnimation(inAnimation);
		}
		if (getOutAnimation() != outAnimation) {
			setOutAnimation(outAnimation);
		}
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.LEFT);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setMaxLines(2);
		textView.setTextColor(Color.WHITE);
		return textView;
	}

}
