/*
 * An ImageView in MATRIX scale type whose image matrix is reset to a centred fit whenever the
 * drawable or the view size changes, and is then edited by touch: one finger pans, two fingers
 * scale about their midpoint. Each gesture snapshots matrix into savedMatrix and rebuilds from
 * that snapshot on every move, so changes do not compound between move events. mode records which
 * gesture is active.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示图片，单指拖动、双指缩放(Matrix)。新图片先居中完整显示。
 */
public class PictureView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * The transform currently shown. Every change is pushed to the view with setImageMatrix.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when the second finger went down. It is the denominator of the zoom ratio.
	 */
	private float oldDist = 1f;
	private int mode = NONE;

	public PictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only affects drawing in MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	/** 占满父布局给出的全部空间，不按图片大小缩小 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the spec size for both AT_MOST and EXACTLY, so wrap_content still
		// fills the space offered.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any pan or zoom is dropped and the image is fitted to the new size.
		fitCenter();
	}

	/** 图片缩放到View内并居中 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// The super constructor may set a drawable before the fields exist.
		if (matrix == null || d == null || getWidth() <= 0 || getHeight() <= 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 200x100 image in a 400x400 view scales by min(2, 4) = 2 to 400x200 and is
		// shifted down 100 px to centre it.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// At spacings of 10 px or less the ratio jumps wildly, so zoom is not started and the
			// gesture stays a drag.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				// The midpoint of the first two pointers stays fixed as the pivot for the whole
				// pinch.
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is measured from the down point and applied to the snapshot, so the
				// image follows the finger exactly.
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					// Example: fingers 100 px apart at the start and 150 px now give a scale of
					// 1.5 about mid.
					float scale = newDist / oldDist;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			// After one finger of a pinch lifts, the remaining finger does nothing until a new
			// DOWN.
			mode = NONE;
			break;
		}
		// Returning true for every event keeps MOVE and UP events coming to this view.
		return true;
	}

	/** 两指间距 */
	private float spacing(MotionEvent event) {
		// Returns 0 for a single pointer, which fails both of the 10 px checks.
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
