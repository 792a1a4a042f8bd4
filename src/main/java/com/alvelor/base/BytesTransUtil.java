package com.alvelor.base;

/**
 * Converts sample buffers to bytes in little-endian order, as WAV data wants them.
 */
public class BytesTransUtil {
	private static BytesTransUtil instance = null;

	public static BytesTransUtil getInstance() {
		if (instance == null) {
			instance = new BytesTransUtil();
		}
		return instance;
	}

	public byte[] Shorts2Bytes(short[] s) {
		byte[] bytes = new byte[s.length * 2];
		for (int i = 0; i < s.length; i++) {
			bytes[i * 2] = (byte) (s[i] & 0xff);
			bytes[i * 2 + 1] = (byte) ((s[i] >> 8) & 0xff);
		}
		return bytes;
	}
}
