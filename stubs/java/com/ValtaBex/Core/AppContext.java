package com.ValtaBex.Core;

/**
 * Stand-in for the native camera library's start-up (libCameraControl_jni), which is not
 * available here. There is nothing to start, so it always succeeds.
 */
public class AppContext {
	public static int ValtaBexStartUp() {
		return 0;
	}
}
