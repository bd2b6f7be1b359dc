package my.fun.cam.cloudalarm;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

/**
 * What follows a login on the login screen that onCreate hands it: the other cloud clients, the
 * push service and the update check.
 */
public class v_login {
	private static v_login instance = null;

	AccountLoginActivity activity;
	/** 0 until LoginOtherClient has run with an account, then 1. */
	int MySystemEntryMode = 0;

	public static synchronized v_login getInstance() {
		if (instance == null)
			instance = new v_login();
		return instance;
	}

	void LoginOtherClient() {
		if (ValtaBexApplication.currentAccount.length() == 0)
			return;
		Context context = activity.getApplicationContext();
		String account = ValtaBexApplication.currentAccount;
		String password = ValtaBexApplication.currentPassword;
		ValtaBexApplication.CheckArpSysClient(account, password, context);
		ValtaBexApplication.CheckOperationSysClient(context);
		ValtaBexApplication.CheckArpAdminClient(account, password, context);
		ValtaBexApplication.CheckmCamCtrlClient(account, password, context);
		MySystemEntryMode = 1;
	}

	void TryToSetAlarmMessage() {
		if (SystemParameterUtil.isStartAlarmCenterService(activity))
			activity.startService(new Intent(activity, PushMessageService2.class));
	}

	/**
	 * Asks the update server for the newest version and opens the upgrade screen when it is newer
	 * than this one. Runs off the UI thread.
	 */
	void CheckUpdate() {
		final AccountLoginActivity activity = this.activity;
		List<Map<String, String>> list = AccountSettingActivity.getServerversionMessage(
				SystemParameterUtil.getUpdateServerIP(activity));
		if (list != null) {
			for (Map<String, String> entry : list) {
				ValtaBexApplication.serverVersionName = entry.get("updateVersion");
				activity.autoSeq = entry.get("autoSeq");
				activity.savepath = entry.get("savePath");
				activity.updatedes = entry.get("updateDescribe");
			}
			if (AccountSettingActivity.splitVersionString(ValtaBexApplication.localVersionName)
					< AccountSettingActivity.splitVersionString(ValtaBexApplication.serverVersionName)) {
				activity.isUpgradeShow = true;
				Intent intent = new Intent(activity, AccountUpgradeActivity.class);
				intent.putExtra("app_name", activity.getString(R.string.app_name));
				intent.putExtra("autoSeq", activity.autoSeq);
				intent.putExtra("savePath", activity.savepath);
				intent.putExtra("updateDescribe", activity.updatedes);
				activity.startActivity(intent);
			}
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AccountLoginActivity.isProgress = false;
				activity.setUIToWait(false);
			}
		});
	}
}
