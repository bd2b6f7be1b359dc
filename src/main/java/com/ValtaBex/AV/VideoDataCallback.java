package com.ValtaBex.AV;

/**
 * Receives decoded video (RGB565) from the stream player.
 */
public interface VideoDataCallback {
	void ProcessVideoData(byte[] data, int offset, int len);
}
