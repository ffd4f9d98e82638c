package com.ixvelix.swipe.widget.slidinglayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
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
	private boolean mSlidingEnabled = true;

	/**
	 * Drag state, used only while sliding by gesture is enabled.
	 */
	private boolean mDragging = false;
	private float mLastY, mDownY;
	private final int mTouchSlop;

	public SlidingLayer(Context context) {
		this(context, null);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
	 * With sliding disabled the layer moves only through openLayer and closeLayer; enabled, it can
	 * also be dragged vertically and settles on the nearer state when released.
	 */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mSlidingEnabled)
			return false;

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = event.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
					mDragging = true;
					mLastY = event.getY();
				}
				break;
			default:
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mSlidingEnabled)
			return super.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = event.getY();
				cancelAnimation();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Dragging down (positive dy) moves the content down, towards the closed position.
				int newScroll = getScrollY() - (int) (event.getY() - mLastY);
				scrollTo(0, Math.max(getClosedScroll(), Math.min(0, newScroll)));
				mLastY = event.getY();
				mDragging = true;
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				if (getScrollY() > getClosedScroll() / 2)
					openLayer(true);
				else
					closeLayer(true);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
