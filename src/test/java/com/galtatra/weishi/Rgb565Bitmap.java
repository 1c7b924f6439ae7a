package com.galtatra.weishi;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Robolectric's Bitmap takes pixels from a buffer only at 4 bytes a pixel; the players draw their
 * frames as RGB_565 (copyPixelsFromBuffer), which this reads as a device does. Use with
 * {@code @Config(shadows = Rgb565Bitmap.class)}.
 */
@Implements(Bitmap.class)
public class Rgb565Bitmap extends ShadowLegacyBitmap {
	@Override
	@Implementation
	protected void copyPixelsFromBuffer(Buffer src) {
		if (getConfig() != Bitmap.Config.RGB_565) {
			super.copyPixelsFromBuffer(src);
			return;
		}
		ByteBuffer b = ((ByteBuffer) src).order(ByteOrder.LITTLE_ENDIAN);
		int w = getWidth(), h = getHeight();
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			int c = b.getShort() & 0xffff;
			px[i] = 0xff000000 | (c >> 11) * 255 / 31 << 16 | (c >> 5 & 63) * 255 / 63 << 8 | (c & 31) * 255 / 31;
		}
		setPixels(px, 0, w, 0, 0, w, h);
	}
}
