/*
 * Stand-in for LibVLC (org.videolan.libvlc.LibVLC), a player engine that no registry serves for
 * this build. It decodes nothing: it keeps the length, time and position of what it plays.
 */
package org.videolan.libvlc;

public class LibVLC {
	private long length = 0;
	private long time = 0;

	/** 长度（毫秒） */
	public long getLength() {
		return length;
	}

	/** 当前时间（毫秒） */
	public long getTime() {
		return time;
	}

	/** 当前位置 0..1 */
	public float getPosition() {
		return length > 0 ? (float) time / length : 0f;
	}

	public void setPosition(float position) {
		time = (long) (position * length);
	}
}
