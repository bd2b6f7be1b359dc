package com.ValtaBex.Core;

/**
 * Stand-in for the native camera driver (a device that is not here): only the callback types
 * through which the driver hands audio and video frames to the player.
 */
public class CameraDriver {
	public interface AudioPlayCallback {
		void onAudioFrameReady(byte[] data, int off, int len, long ts);
	}

	public interface VideoDisplayCallback {
		void onVideoFrameReady(byte[] data, int off, int len, long ts);
	}
}
