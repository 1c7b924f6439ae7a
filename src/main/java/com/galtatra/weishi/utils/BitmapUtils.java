/*
 * Mirrors a bitmap by scaling it by -1 along one axis through a Matrix; each call returns a new
 * Bitmap and leaves the input unchanged.
 */
package com.galtatra.weishi.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图像翻转
 */
public class BitmapUtils {

	/** 上下翻转 */
	public static Bitmap flipBitmapVertical(Bitmap bitmap) {
		return flip(bitmap, 1, -1);
	}

	/** 左右翻转 */
	public static Bitmap flipBitmapHorizontal(Bitmap bitmap) {
		return flip(bitmap, -1, 1);
	}

	private static Bitmap flip(Bitmap bitmap, float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
