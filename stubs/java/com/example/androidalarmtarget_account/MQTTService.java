package com.example.androidalarmtarget_account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the MQTT alarm library's service. The app runs with serviceMerged = 1, so nothing
 * starts or binds it; these are only the members the app names.
 */
public class MQTTService extends Service {
	public static void setIconID(int id) {
	}

	public static void setNotificationActivityClass(Class<?> c) {
	}

	public static void setAppName(String name) {
	}

	public void connect() {
	}

	public void disconnect() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
