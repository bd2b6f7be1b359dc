package com.example.androidalarmtarget_account;

import android.app.Activity;

/** Stand-in for the MQTT alarm library's notification screen, which the app only names. */
public class NotificationActivity extends Activity {
}
