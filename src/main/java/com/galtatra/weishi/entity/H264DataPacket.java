package com.galtatra.weishi.entity;

/**
 * One received packet: a 12-byte header followed by the payload.
 */
public class H264DataPacket {
	public int frameLen;
	public byte[] dataBuff;

	public int getFrameLen() {
		return frameLen;
	}
}
