/*
 * Static helpers for the device: choosing a writable storage folder, listing and measuring
 * external storage, hiding the keyboard, checking connectivity and measuring download speed.
 * External storage counts as usable only when it is mounted and writable. getNetSpeed keeps the
 * last byte count and time in static fields shared by every caller, so it measures the interval
 * since the previous call from any caller.
 */
package com.galtatra.weishi.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统相关工具：存储目录、网络状态、网速和输入法。
 */
public class SystemUtils {
	private static long lastRxBytes = 0;
	private static long lastTime = 0;

	private static boolean isExternalUsable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}

	/**
	 * The external storage when it can be written, else the app's own files folder, with subPath
	 * appended.
	 */
	public static File getAvailableDir(Context context, String subPath) {
		File root = isExternalUsable() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
		// subPath is appended as text, so it needs a leading separator, e.g. "/videos".
		return new File(root.getAbsolutePath() + subPath);
	}

	/** 所有已挂载的存储根目录 */
	public static List<String> getStorageDirectoriesArrayList() {
		List<String> list = new ArrayList<String>();
		if (isExternalUsable()) {
			list.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return list;
	}

	/** 外部存储剩余空间（字节） */
	public static long getAvailableExternalMemorySize() {
		if (!isExternalUsable()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The long variants avoid int overflow on large volumes; they need API level 18.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static void hideInputView(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前下载速度, from the bytes received since the last call, e.g. "12KB/s".
	 */
	public static synchronized String getNetSpeed(Context context) {
		// getTotalRxBytes returns -1 when unsupported; clamping keeps the difference from going
		// negative.
		long rx = Math.max(TrafficStats.getTotalRxBytes(), 0);
		long now = System.currentTimeMillis();
		long speed = 0;
		if (lastTime > 0 && now > lastTime) {
			// E.g. 24,576 bytes over 2,000 ms gives 24576 * 1000 / 2000 / 1024 = 12 KB/s; the
			// first call only records a baseline and reports 0.
			speed = Math.max(rx - lastRxBytes, 0) * 1000 / (now - lastTime) / 1024;
		}
		lastRxBytes = rx;
		lastTime = now;
		return speed + "KB/s";
	}
}
