package com.ValtaBex.AV;

/**
 * Receives decoded audio from the stream player.
 */
public interface AudioDataCallback {
	void ProcessAudioData(byte[] data, int offset, int len);
}
