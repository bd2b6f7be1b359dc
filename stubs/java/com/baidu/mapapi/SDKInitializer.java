package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's map SDK, a map service that cannot be had here: initializing does nothing.
 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
