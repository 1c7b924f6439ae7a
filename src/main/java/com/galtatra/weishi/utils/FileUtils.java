/*
 * Creates a file with its folders, reads a whole text file, overwrites a file with text and
 * classifies paths by extension. Text is read and written as UTF-8, and failures are printed and
 * turned into a return value ("" or 1) rather than thrown.
 */
package com.galtatra.weishi.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件读写与类型判断
 */
public class FileUtils {

	/**
	 * Creates the file and its folders.
	 * @return 0成功1失败
	 */
	public static int createFile(String path) {
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Returns 0 for an existing file too, so writeDataToFile can call it before every
			// write.
			return file.exists() || file.createNewFile() ? 0 : 1;
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}
	}

	/** 读取文本文件的内容, trimmed; "" when it can't be read. */
	public static String getStringFromFile(File file) {
		try {
			FileInputStream fis = new FileInputStream(file);
			// Reads in one call into a buffer sized to the file length; an empty file gives a
			// zero-length buffer, read returns 0 and the result is "".
			byte[] data = new byte[(int) file.length()];
			int len = fis.read(data);
			fis.close();
			return len > 0 ? new String(data, 0, len, "utf-8").trim() : "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 把文本写入文件，覆盖原内容 */
	public static void writeDataToFile(String path, String data) {
		if (createFile(path) != 0) {
			return;
		}
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(data.getBytes("utf-8"));
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean endsWith(String path, String... exts) {
		// Lower-casing first makes the match case-insensitive, e.g. "A.JPG" matches ".jpg".
		String lower = path.toLowerCase();
		for (String ext : exts) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPicture(String path) {
		return endsWith(path, ".jpg", ".jpeg", ".png", ".bmp", ".gif");
	}

	/** 录像(.264)或系统播放器能播放的视频 */
	public static boolean isVideo(String path) {
		return endsWith(path, ".264") || isNormalVideo(path);
	}

	/** 系统播放器能播放的格式 */
	public static boolean isNormalVideo(String path) {
		return endsWith(path, ".mp4", ".3gp", ".mov", ".wmv");
	}
}
