package com.ixvelix.swipe.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted in the view with a crop area drawn over it. The crop area is kept in
 * bitmap pixels, so cropping does not depend on the view being laid out. It starts as the whole
 * bitmap, or with a fixed aspect ratio as the largest centred square (a 400x300 bitmap gives the
 * square 50,0 to 350,300). Dragging inside the view moves the area within the bitmap.
 */
public class CropImageView extends ImageView {

	private Bitmap mBitmap;
	private boolean mFixedAspectRatio = false;
	/** Crop area in bitmap pixels. */
	private final Rect mCropRect = new Rect();

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mShadePaint = new Paint();
	private final RectF mDrawRect = new RectF();
	private float mLastX, mLastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mShadePaint.setColor(Color.argb(0x88, 0, 0, 0));
	}

	/**
	 * With true the crop area becomes a square; the area is reset to its starting size.
	 */
	public void setFixedAspectRatio(boolean fixedAspectRatio) {
		mFixedAspectRatio = fixedAspectRatio;
		resetCropRect();
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		resetCropRect();
		super.setImageBitmap(bitmap);
	}

	/**
	 * Turns the bitmap by the given degrees (90 turns right, -90 left); the crop area is reset.
	 */
	public void rotateImage(int degrees) {
		if (mBitmap == null)
			return;

		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
	}

	/**
	 * The part of the bitmap inside the crop area, or null when no bitmap is set.
	 */
	public Bitmap getCroppedImage() {
		if (mBitmap == null)
			return null;

		return Bitmap.createBitmap(mBitmap, mCropRect.left, mCropRect.top, mCropRect.width(), mCropRect.height());
	}

	private void resetCropRect() {
		if (mBitmap == null) {
			mCropRect.setEmpty();
			return;
		}

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		if (mFixedAspectRatio) {
			int side = Math.min(width, height);
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			mCropRect.set(left, top, left + side, top + side);
		} else {
			mCropRect.set(0, 0, width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mCropRect.isEmpty())
			return;

		// The image matrix maps bitmap pixels to the view, padding aside.
		mDrawRect.set(mCropRect);
		getImageMatrix().mapRect(mDrawRect);
		mDrawRect.offset(getPaddingLeft(), getPaddingTop());

		// Shade outside the crop area, then its border.
		canvas.drawRect(0, 0, getWidth(), mDrawRect.top, mShadePaint);
		canvas.drawRect(0, mDrawRect.bottom, getWidth(), getHeight(), mShadePaint);
		canvas.drawRect(0, mDrawRect.top, mDrawRect.left, mDrawRect.bottom, mShadePaint);
		canvas.drawRect(mDrawRect.right, mDrawRect.top, getWidth(), mDrawRect.bottom, mShadePaint);
		canvas.drawRect(mDrawRect, mBorderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || mCropRect.isEmpty())
			return super.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Turn the finger's move in view pixels into bitmap pixels.
				float[] values = new float[9];
				getImageMatrix().getValues(values);
				float scale = values[Matrix.MSCALE_X] != 0 ? values[Matrix.MSCALE_X] : 1f;
				int dx = Math.round((event.getX() - mLastX) / scale);
				int dy = Math.round((event.getY() - mLastY) / scale);
				if (dx != 0 || dy != 0) {
					moveCropRect(dx, dy);
					mLastX = event.getX();
					mLastY = event.getY();
					invalidate();
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * Moves the crop area, keeping it inside the bitmap.
	 */
	private void moveCropRect(int dx, int dy) {
		int left = Math.max(0, Math.min(mBitmap.getWidth() - mCropRect.width(), mCropRect.left + dx));
		int top = Math.max(0, Math.min(mBitmap.getHeight() - mCropRect.height(), mCropRect.top + dy));
		mCropRect.offsetTo(left, top);
	}
}
