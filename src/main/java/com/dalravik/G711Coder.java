package com.dalravik;

/**
 * ITU-T G.711 μ-law coder for 16-bit little-endian PCM.
 * A talk-back packet is a 32-byte header holding the session key (GBK bytes, zero padded, cut at
 * 32) followed by one μ-law byte per PCM sample.
 */
public class G711Coder {
	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;
	private static final int KEY_LEN = 32;

	/** n μ-law bytes from src[off] → 2n bytes of PCM */
	public byte[] G711DecodeUlawToLinear(byte[] src, int off, int n) {
		byte[] out = new byte[n * 2];
		for (int i = 0; i < n; i++) {
			int u = ~src[off + i] & 0xff;
			int t = (((u & 0x0f) << 3) + BIAS) << ((u & 0x70) >> 4);
			int s = (u & 0x80) != 0 ? BIAS - t : t - BIAS;
			out[2 * i] = (byte) s;
			out[2 * i + 1] = (byte) (s >> 8);
		}
		return out;
	}

	/** pcmLen bytes of PCM → a talk-back packet, or null when there is nothing to send */
	public byte[] G711EncodeLinerToUlaw(byte[] pcm, int pcmLen, byte[] sessionKey) {
		int n = pcmLen / 2;
		if (n <= 0) {
			return null;
		}
		byte[] out = new byte[KEY_LEN + n];
		if (sessionKey != null) {
			System.arraycopy(sessionKey, 0, out, 0, Math.min(sessionKey.length, KEY_LEN));
		}
		for (int i = 0; i < n; i++) {
			out[KEY_LEN + i] = linearToUlaw((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)));
		}
		return out;
	}

	private static byte linearToUlaw(int s) {
		int sign = (s >> 8) & 0x80;
		if (sign != 0) {
			s = -s;
		}
		s = Math.min(s, CLIP) + BIAS;
		int exp = 7;
		for (int mask = 0x4000; (s & mask) == 0 && exp > 0; mask >>= 1) {
			exp--;
		}
		int mantissa = (s >> (exp + 3)) & 0x0f;
		return (byte) ~(sign | (exp << 4) | mantissa);
	}
}
