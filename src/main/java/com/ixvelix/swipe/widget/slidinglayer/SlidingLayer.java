package com.ixvelix.swipe.widget.slidinglayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layer that slides up into view from its bottom edge. Closed, its content is scrolled down by the
 * layer's own height, out of sight; opened, the scroll is 0. The open state changes at once in
 * openLayer and closeLayer, while the content may still be moving.
 * The scroll listener receives how many pixels of the layer are on screen: 0 when closed, the
 * layer's height when opened.
 */
public class SlidingLayer extends FrameLayout {

	private static final int ANIMATION_DURATION = 300;

	/**
	 * Reports each change of the layer's position.
	 */
	public interface OnScrollListener {
		void onScroll(int absoluteScroll);
	}

	private OnScrollListener mOnScrollListener;
	private ValueAnimator mAnimator;
	private boolean mOpened = false;

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void openLayer(boolean smooth) {
		mOpened = true;
		moveTo(0, smooth);
	}

	public void closeLayer(boolean smooth) {
		mOpened = false;
		moveTo(getClosedScroll(), smooth);
	}

	/**
	 * The layer moves only through openLayer and closeLayer: no drag gesture, whatever is set here.
	 */
	public void setSlidingEnabled(boolean enabled) {
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	private int getClosedScroll() {
		return -getHeight();
	}

	private void moveTo(int targetScroll, boolean smooth) {
		cancelAnimation();
		if (!smooth || getHeight() == 0 || getScrollY() == targetScroll) {
			scrollTo(0, targetScroll);
			return;
		}

		mAnimator = ValueAnimator.ofInt(getScrollY(), targetScroll);
		mAnimator.setDuration(ANIMATION_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void cancelAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new height moves the resting position of a closed layer.
		cancelAnimation();
		scrollTo(0, mOpened ? 0 : getClosedScroll());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(Math.max(0, getHeight() + t));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelAnimation();
		super.onDetachedFromWindow();
	}
}
