/*
 * Stand-in for LibVLC (org.videolan.libvlc.LibVLC), a player engine that no registry serves for
 * this build. It decodes nothing: it keeps the length, time and position of what it plays, the
 * time running on the clock from the start of playback up to the length. The length is the
 * media's duration as the app's own player library (h264.com.h264Decoder) reads it on opening.
 */
package org.videolan.libvlc;

import h264.com.h264Decoder;

import java.util.Arrays;

public class LibVLC {
	private volatile long length = 0;
	private long time = 0;
	/** 时钟上 time 的起点（毫秒），-1 = 未在播放 */
	private long since = -1;
	/** 当前的播放，stop 后为 null */
	private Object playing = null;

	/** 播放 mrl（URL 或路径）：在后台读出长度，然后从 0 开始计时 */
	public synchronized void playMRL(final String mrl) {
		stop();
		final Object play = playing = new Object();
		length = 0;
		time = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				h264Decoder player = new h264Decoder();
				player.initffplaycom();
				byte[] name = mrl.getBytes();
				long len = player.openffplaycom(Arrays.copyOf(name, name.length + 1)) == 0 ? player.GetDuration() : 0;
				player.closeffplaycom();
				synchronized (LibVLC.this) {
					if (playing == play) {
						length = len;
						since = System.currentTimeMillis();
					}
				}
			}
		}).start();
	}

	public synchronized void stop() {
		getTime();
		since = -1;
		playing = null;
	}

	/** 长度（毫秒） */
	public long getLength() {
		return length;
	}

	/** 当前时间（毫秒） */
	public synchronized long getTime() {
		if (since >= 0) {
			long now = System.currentTimeMillis();
			time = Math.min(length, time + now - since);
			since = now;
		}
		return time;
	}

	/** 当前位置 0..1 */
	public float getPosition() {
		return length > 0 ? (float) getTime() / length : 0f;
	}

	public synchronized void setPosition(float position) {
		getTime();
		time = (long) (position * length);
	}
}
