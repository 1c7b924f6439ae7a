/*
 * Draws the image the normal ImageView way into an offscreen bitmap the size of the view, then
 * paints a circle filled from that bitmap through a shader, so only the round area inside the
 * padding shows, with an optional stroke on top. The constructor reads the border width and colour
 * from layout attributes. onDraw creates the bitmap, its canvas and the shader only when the view
 * size changes, and reuses them otherwise.
 */
package com.galtatra.weishi.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galtatra.weishi.R;

/**
 * 圆形头像：图片按ImageView的scaleType画好后裁成圆形，可选描边(border_width, border_color)
 */
public class CircleImageView extends ImageView {
	/**
	 * Its shader always samples cacheBitmap and is replaced together with it in onDraw.
	 */
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth = 0;
	private Bitmap cacheBitmap = null;
	private Canvas cacheCanvas = null;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// A default width of 0 means no border is drawn, and the default colour is white.
		initBorder(a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0),
				a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
		a.recycle();
	}

	private void initBorder(int width, int color) {
		borderWidth = width;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(width);
		borderPaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (getDrawable() == null || w <= 0 || h <= 0) {
			return;
		}
		// The shader maps cache pixels to the same view coordinates, so the circle drawn on the
		// real canvas shows exactly the matching part of the cached picture.
		if (cacheBitmap == null || cacheBitmap.getWidth() != w || cacheBitmap.getHeight() != h) {
			cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
			bitmapPaint.setShader(new BitmapShader(cacheBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// 先按原样画到缓存，再以圆形画出
		cacheBitmap.eraseColor(Color.TRANSPARENT);
		// Drawn with the view's own scaleType and padding. The erase just before it keeps an
		// earlier frame from showing through transparent areas.
		super.onDraw(cacheCanvas);
		float cx = (getPaddingLeft() + w - getPaddingRight()) / 2f;
		float cy = (getPaddingTop() + h - getPaddingBottom()) / 2f;
		// Example: a 100x80 view with 10 px padding on each side gives centre (50, 40) and radius
		// min(80, 60)/2 = 30.
		float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps it
			// inside the circle: radius 30 with border 4 strokes a path at 28, covering 26 to 30.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
