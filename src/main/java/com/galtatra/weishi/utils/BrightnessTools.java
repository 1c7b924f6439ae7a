package com.galtatra.weishi.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度, 0 to 255.
 */
public class BrightnessTools {

	/**
	 * The system brightness setting; 255 when it cannot be read.
	 */
	public static int getScreenBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * Sets the brightness of this activity's window only.
	 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
