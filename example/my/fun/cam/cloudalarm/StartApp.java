/*
 * Drives the app's login flow under Robolectric, against a CloudServer and a PushServer that run
 * inside the test. Robolectric starts no activity or service by itself. So each step reads the
 * intent that the previous screen recorded on its shadow, and builds the next component from it by
 * hand. Every click that hands work to a thread is followed by waitIdle, so the thread's messages
 * run on the main looper before the next screen is printed. Nothing is asserted; the output is the
 * printed text, the screenshot and the notification line.
 */
package my.fun.cam.cloudalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.CloudServer;
import standin.PushServer;

/**
 * Starts the app in Robolectric with the stand-in cloud (port 8080) and push server (20003) on
 * this machine: first use, login with the demo account, the binding prompt, the camera list, its
 * Settings button and an alarm. Prints what each screen shows; the login screen goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	static void print(String title, View view) {
		System.out.println("[app] --- " + title);
		printTexts(view);
	}

	/**
	 * Walks the tree depth first. An invisible view returns before the recursion, so its whole
	 * subtree is skipped. An empty TextView prints its hint in brackets instead of text.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("[app] " + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	static void waitIdle() throws InterruptedException {
		// Always runs at least 5 rounds of 50 ms, which gives a thread started just before time to
		// post. It then keeps going while isProgress is true, up to 100 rounds (about 5 s).
		// Running out of rounds is not reported.
		for (int i = 0; i < 100 && (i < 5 || AccountLoginActivity.isProgress); i++) {
			Thread.sleep(50);
			// Messages that worker threads post to the main looper run here, on the test thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void start() throws Exception {
		CloudServer cloud = new CloudServer(8080);
		PushServer push = new PushServer(20003);
		cloud.addAccount("demo", "demo123", "", null);
		// The entries with port 20003 name the PushServer started above.
		cloud.setAddresses("localhost:20003", "localhost:20003", "localhost", "localhost", "localhost",
				"localhost", "localhost", "localhost:20004");
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("[app] application: " + app.getClass().getName());

		// setup() runs onCreate through onResume. With fresh preferences isFirstUse is 1, so
		// onCreate shows the server-choice dialog that is read next.
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		Dialog choice = ShadowDialog.getLatestDialog();
		print("first use: server choice", choice.getWindow().getDecorView());
		// button2 carries the ServerChoiceOkClick listener that onCreate sets.
		choice.findViewById(R.id.button2).performClick();
		waitIdle();
		View screen = login.getWindow().getDecorView();
		print("login screen", screen);
		// createBitmap throws if the laid-out view has zero width or height, and the target folder
		// must exist for the file to open.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
		System.out.println("[app] screenshot: target/start.png");

		login.editAccount.setText("demo");
		login.editPassword.setText("demo123");
		login.OnClickLogin(null);
		waitIdle();
		print("after login", ShadowDialog.getLatestDialog().getWindow().getDecorView());
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		waitIdle();
		// This is null when no activity was started, and the next line would then fail.
		Intent next = shadowOf(login).getNextStartedActivity();
		System.out.println("[app] opened " + next.getComponent().getShortClassName() + " for " + next.getStringExtra("account"));
		AccountCameraListActivity cameras = Robolectric.buildActivity(AccountCameraListActivity.class, next).setup().get();
		print("camera list", cameras.getWindow().getDecorView());
		cameras.findViewById(R.id.button1).performClick();
		// OnClickSetting uses startActivityForResult, so its intent is taken from the for-result
		// queue, not from getNextStartedActivity.
		Intent settings = shadowOf(cameras).getNextStartedActivityForResult().intent;
		AccountSettingActivity setting = Robolectric.buildActivity(AccountSettingActivity.class, settings).setup().get();
		waitIdle();
		print("settings screen", setting.getWindow().getDecorView());

		Thread.sleep(3000); // the other clients log in, then the push service is started
		// create() runs only the service's onCreate.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(PushMessageService2.class, service).create();
		// When the rounds run out, these loops just fall through; if no notification came, get(0)
		// below throws.
		for (int i = 0; i < 100 && push.clientCount() == 0; i++)
			Thread.sleep(50);
		push.send("Motion detected on camera 1");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100 && shadowOf(nm).size() == 0; i++)
			Thread.sleep(50);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		System.out.println("[app] notification: " + n.extras.getString(Notification.EXTRA_TITLE) + ": "
				+ n.extras.getString(Notification.EXTRA_TEXT));
		push.stop();
		cloud.stop();
	}
}
