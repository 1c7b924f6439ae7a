package com.galtatra.weishi.utils;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import h264.com.FilePlay;
import h264.com.Gprocess;

/**
 * Counts the frames of a recorded .264 file as FilePlay splits it for playback: byte 0 is the
 * device type, then at most 2,200,000 bytes are searched for that type's start code.
 */
public class FileDecodeManager {

	private static final int MAX_READ_SIZE = 2200000;
	private Gprocess gpro = new Gprocess();
	private int allFrame = 0;

	public FileDecodeManager(Activity activity) {
	}

	/**
	 * Runs on the calling thread; getAllFrame gives the count when it returns (0 when the file
	 * cannot be read).
	 */
	public void startDecodeFile(String path) {
		allFrame = 0;
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(path));
			int devType = in.read();
			byte[] buf = new byte[Math.min(in.available(), MAX_READ_SIZE)];
			in.readFully(buf);
			// Types 5 and 8 split on 00 00 00 01, any other on 00 00 00 01 61.
			if (devType == 5 || devType == 8) {
				allFrame = gpro.sizeOf(buf, FilePlay.FRAME_ON_START);
			} else {
				allFrame = gpro.sizeOf(buf, FilePlay.FRAME_ON_START_HS);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public int getAllFrame() {
		return allFrame;
	}

	public void Clear() {
		allFrame = 0;
	}
}
