/*
 * Handles the messages that drive the account login screen. Handler messages carry Wi-Fi polling,
 * auto login, validation-code images, login results, binding prompts and server selection. Each
 * result message must carry in arg2 the activity's current requestSeq, or it is ignored. The
 * handler reads and writes the activity's fields (progress flag, upgrade flags, selected server)
 * and starts other screens or background threads. Login success leads on to the camera list, and
 * failures show modal dialogs whose buttons are wired to listener classes that receive this
 * handler.
 */
package my.fun.cam.cloudalarm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralnoria.usersysclient.ERROR_CODE;

class LoginHandler extends Handler {
	/**
	 * The owning screen; every branch reads its views and fields and reports progress through
	 * setUIToWait.
	 */
	final AccountLoginActivity activity;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the calling thread, so building
	 * it on the UI thread is what lets handleMessage touch views and show dialogs.
	 */
	LoginHandler(AccountLoginActivity activity) {
		super();
		this.activity=activity;
	}

	public void handleMessage(Message msg) {
		ValtaBexApplication.MyLog("mlog", "myu",
				"handleMessage " + msg.what + " " + msg.arg1 + " " + msg.arg2
						+ " " + activity.requestSeq + " " + activity.requestSeqLogin2);
		ValtaBexApplication.MyLog("e", "myu",
				"accountlogin handleMessage isFinishing" + activity.isFinishing());
		// Dropping messages once the activity is finishing also ends the self-rescheduling Wi-Fi
		// poll below.
		if(activity.isFinishing()) return ;
		switch (msg.what) {
		case 823742: // wait until Wi-Fi is connected, then schedule the auto login
			WifiManager mWifiManager;
			mWifiManager = (WifiManager) activity.mContext
					.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A non-null BSSID is taken to mean Wi-Fi is connected; until then the check repeats
			// every 1000 ms.
			if (mWifiManager.getConnectionInfo() != null
					&& mWifiManager.getConnectionInfo().getBSSID() != null) {
				activity.isProgress = true ;
				activity.setUIToWait(activity.isProgress);
				// Auto login runs 5000 ms after the connection is seen, with the wait UI already
				// shown.
				activity.handler.sendEmptyMessageDelayed(2342342, 5000);
			} else
				activity.handler.sendEmptyMessageDelayed(
						823742, 1000);
			break;
		case 2342342: // auto login
			activity.AutoLogin();
			break;
		}
		// arg2 carries the sequence number of the request that produced the result, so replies to
		// superseded requests are discarded. The Wi-Fi and auto-login messages have arg2 0 and
		// match none of the cases below.
		if (msg.arg2 == activity.requestSeq) {
			switch (msg.what) {
			case 1000: // validation code result
				activity.isProgress = false; activity.setUIToWait(activity.isProgress);
				// arg1 0 means success, and obj then holds the MyBitmap whose image becomes the
				// button's background.
				if (msg.arg1 == 0) {
					AccountLoginActivity.MyBitmap code = (AccountLoginActivity.MyBitmap) msg.obj;
					ValtaBexApplication.MyLog("e", "myu", "validation code: " + code
							+ " " + code.tmpBMP);
					Button textCode = (Button) activity.findViewById(R.id.button5);
					if (textCode != null) {
						textCode.setBackgroundColor(Color.WHITE);
						Drawable d = new BitmapDrawable(code.tmpBMP);
						textCode.setBackgroundDrawable(d);
					}
				} else {
					// The first failure during an auto-login attempt is swallowed without a
					// dialog. The flag is reset so a later failure does show one, and the break
					// leaves the switch.
					if (SystemParameterUtil.isAutoLogin(activity.getApplicationContext())
							&& activity.isAutoLoginTry == 1) {
						activity.isAutoLoginTry = 0;
						break;
					}
					final Dialog MyDailog = new Dialog(activity,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					MyDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					MyDailog.setContentView(R.layout.account_dialog);
					// Not cancelable, so the back key cannot dismiss it; only its button closes
					// it.
					MyDailog.setCancelable(false);

					TextView textView = (TextView) MyDailog
							.findViewById(R.id.textView2);

					Button buttonCancel = (Button) MyDailog
							.findViewById(R.id.button1);

					buttonCancel.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MyDailog.cancel();
						}
					});
					textView.setText(activity.getString(R.string.my_get_error_code));
					MyDailog.show();
				}
				break;
			case 1001: // login result
				activity.isProgress = false; activity.setUIToWait(activity.isProgress);
				if (msg.arg1 == 0) {
					// When a different account than the stored one logs in, the stored account is
					// replaced and its camera group is reset to -1 with the group table cleared,
					// so the previous account's groups are not shown.
					if (!activity.editAccount.getText().toString().trim()
							.equals(SystemParameterUtil.getAccount(activity.getApplicationContext()))) {
						ValtaBexApplication
								.MyLog("e",
										"myu",
										"different login account "
												+ activity.editAccount.getText()
														.toString().trim()
												+ "XXXX"
												+ SystemParameterUtil
														.getAccount(activity.getApplicationContext())
												+ "XXXX");
						SystemParameterUtil.setAccount(activity.getApplicationContext(), activity.editAccount
								.getText().toString().trim());
						SystemParameterUtil.setCameraGroupID(activity.getApplicationContext(), -1L);
						activity.SQLHelper.clearGroup(activity.db);
					}
					ValtaBexApplication.MyLog("e", "myu",
							"MY_MESSAGE_LOGIN_RESULT abnormal dev" + msg.obj);
					// On success msg.obj must hold an Integer: -1 and -2 ask the user to bind the
					// phone, and any other value proceeds into the app.
					if ((Integer) msg.obj == -1 || (Integer) msg.obj == -2){
						final Dialog MyDailog = new Dialog(activity,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						MyDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						MyDailog.setContentView(R.layout.account_dialog_yes_no);
						MyDailog.setCancelable(false);

						TextView textView = (TextView) MyDailog
								.findViewById(R.id.textView2);
						Button buttonCancel = (Button) MyDailog
								.findViewById(R.id.button1);
						Button buttonConfirm = (Button) MyDailog
								.findViewById(R.id.button2);

						buttonCancel.setOnClickListener(new Button.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								MyDailog.cancel();
								
							}
						});

						buttonConfirm
								.setOnClickListener(new Button.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										MyDailog.cancel();
										// The phone-binding screen gets the trimmed account and is
										// started with request code 0, separate from the camera
										// list's code 1.
										Intent intent = new Intent(activity, AccountPhoneActivity.class);

										Bundle bundle = new Bundle();
										bundle.putString("account", activity.editAccount
												.getText().toString().trim());						
										intent.putExtras(bundle);
										activity.startActivityForResult(intent, 0);
									}

								});
						buttonConfirm.setText(activity.getString(R.string.my_bind));
						buttonCancel.setText(activity.getString(R.string.my_bind_later));
						if ((Integer) msg.obj == -1)
							textView.setText(activity.getString(R.string.my_bind_phone_change));
						else
						if ((Integer) msg.obj == -2){
							textView.setText(activity.getString(R.string.my_bind_new_phone));	
						}
						
						MyDailog.show();
					} else {
						// If the upgrade screen was shown and its instance still exists, it is
						// closed and isUpgrade is set to true. If it was shown but the instance is
						// gone, isUpgrade keeps its old value.
						if (activity.isUpgradeShow) {
							if (AccountUpgradeActivity.myThis != null) {
								activity.isUpgrade = true ;
								AccountUpgradeActivity.myThis.finish();
							}
							activity.isUpgradeShow = false;
						} else
							activity.isUpgrade = false;
						SystemParameterUtil.SetFirstCameraList(activity.getApplicationContext(), true);
						Intent intent = new Intent(activity,
								AccountCameraListActivity.class);
						Bundle bundle = new Bundle();
						// A valid phone number is sent with the country code prefix for
						// selectedCountryCode; any other account text is sent as typed.
						if (AccountRegisterActivity.isValidPhoneNumber(activity.editAccount.getText().toString().trim()))
		                    bundle.putString("account",ValtaBexApplication.GetCountryZipCode(activity.selectedCountryCode)+activity.editAccount.getText().toString().trim());
		                else
			                bundle.putString("account",activity.editAccount.getText().toString().trim());
						
						bundle.putString("password", activity.editPassword
								.getText().toString().trim());
						intent.putExtras(bundle);
						intent.putExtra("app_name", activity.getResources()
								.getString(R.string.app_name));
						// Auto sequence, save path and update description are passed through from
						// the activity to the camera list.
						intent.putExtra("autoSeq", activity.autoSeq);
						intent.putExtra("savePath", activity.savepath);
						intent.putExtra("updateDescribe", activity.updatedes);
						activity.startActivityForResult(intent, 1);

						// Runs the other-client login off the UI thread because it waits in a
						// loop.
						new Thread(new Runnable() {
							public void run() {
								// retry the other-client login while the entry mode is still 0
								v_login.getInstance().LoginOtherClient();
								// Each pass sleeps 500 ms. If the entry mode is still 0, it
								// retries and sets i to 0, which the loop increments to 1. The
								// loop therefore ends only after four more passes with no retry,
								// about 2 s after the last one; while the mode stays 0 it keeps
								// retrying.
								for (int i = 0; i < 5; i++) {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (v_login.getInstance().MySystemEntryMode == 0) {
										v_login.getInstance().LoginOtherClient();
										i = 0;
									}
								}
								// Runs only once the retry loop has finished.
								v_login.getInstance().TryToSetAlarmMessage();
							}
						}).start();
						// The download task receives this handler.
						new Thread(new AdDownloadTask(this)).start();
					}
				} else {
					ValtaBexApplication.MyLog("e", "myu",
							"handleMessage msg.arg2 == requestSeqLogin2 1");

					// A wrong password is shown as a prompt. button1 is labelled "forget
					// password" and opens password recovery, and button2 is labelled "re-input"
					// and shows the typed password.
					if(msg.arg1==ERROR_CODE.UserPasswordError){
						{
							final Dialog MyDailog = new Dialog(activity,
									android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							MyDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							MyDailog.setContentView(R.layout.account_dialog_yes_no);
							MyDailog.setCancelable(false);

							TextView textView = (TextView) MyDailog
									.findViewById(R.id.textView2);

							Button buttonCancel = (Button) MyDailog
									.findViewById(R.id.button1);
							Button buttonConfirm = (Button) MyDailog
									.findViewById(R.id.button2);

							// Both listeners receive this handler and the dialog so they can reach
							// the activity and close the dialog.
							buttonCancel.setOnClickListener(new ForgotPasswordClick(this, MyDailog));
							buttonConfirm.setOnClickListener(new ReinputPasswordClick(this, MyDailog));
							buttonConfirm.setText(activity.getString(R.string.my_reinput_pwd));
							buttonCancel.setText(activity.getString(R.string.my_forget_pwd));

							textView.setText(activity.getString(R.string.UserPasswordError));
							MyDailog.show();
						}
					}
					else if (msg.arg1 == ERROR_CODE.WrongValidateCode) {
						// asks for the validation code: button2 shows it, button1 only closes
						Dialog MyDailog = new Dialog(activity,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						MyDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						MyDailog.setContentView(R.layout.account_dialog_yes_no);
						MyDailog.setCancelable(false);
						((TextView) MyDailog.findViewById(R.id.textView2)).setText(ERROR_CODE.CodeMessage(msg.arg1));
						MyDailog.findViewById(R.id.button2).setOnClickListener(new ValidateCodeClick(this, MyDailog));
						MyDailog.findViewById(R.id.button1).setOnClickListener(new ValidateCodeCancelClick(MyDailog));
						MyDailog.show();
					}
					else {
						final Dialog MyDailog = new Dialog(activity,
								android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						MyDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						MyDailog.setContentView(R.layout.account_dialog);
						MyDailog.setCancelable(false);
	
						TextView textView = (TextView) MyDailog
								.findViewById(R.id.textView2);
	
						Button buttonCancel = (Button) MyDailog
								.findViewById(R.id.button1);
	
						buttonCancel.setOnClickListener(new Button.OnClickListener() {
	
							@Override
							public void onClick(View arg0) {
								MyDailog.cancel();
							}
	
						});
	
						// Concatenating with an empty string turns the code's message into a
						// String before it is shown.
						textView.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
						MyDailog.show();
					}
				}
				break;
			// Binding choices are handled by BindNowClick and BindLaterClick, which both get this
			// handler and the dialog.
			case 1004: // logged in, this terminal is not bound to the account yet
				activity.isProgress = false; activity.setUIToWait(activity.isProgress);
				{
					Dialog MyDailog = new Dialog(activity,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					MyDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					MyDailog.setContentView(R.layout.account_dialog_yes_no);
					MyDailog.setCancelable(false);
					((TextView) MyDailog.findViewById(R.id.textView2)).setText(activity.getString(R.string.my_bind_new_phone));
					Button buttonCancel = (Button) MyDailog.findViewById(R.id.button1);
					Button buttonConfirm = (Button) MyDailog.findViewById(R.id.button2);
					buttonConfirm.setText(activity.getString(R.string.my_bind));
					buttonCancel.setText(activity.getString(R.string.my_bind_later));
					buttonConfirm.setOnClickListener(new BindNowClick(this, MyDailog));
					buttonCancel.setOnClickListener(new BindLaterClick(this, MyDailog));
					MyDailog.show();
				}
				break;
			case 3435345: // server selected
				activity.isProgress = false; activity.setUIToWait(activity.isProgress);
				String[] serverName;
				// arg1 is the chosen server index and is kept on the activity.
				activity.mywhichserver = msg.arg1;

				    serverName = activity.serverName0;

				if (msg.arg1 == 1) {
					serverName = activity.serverName1;
				}

				// Indexes 0 to 3 each set the global server address and persist both the index and
				// the address. Any other index leaves the address and stored settings unchanged,
				// though mywhichserver still takes the new value.
				if(activity.mywhichserver==0){
                    ValtaBexApplication.serverAddress="user.cloud-a.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),ValtaBexApplication.serverAddress);
				}
                else
                if(activity.mywhichserver==1){
                    ValtaBexApplication.serverAddress="user.cloud-b.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),ValtaBexApplication.serverAddress);
                }
                else
                if(activity.mywhichserver==2){
                    ValtaBexApplication.serverAddress="user.cloud-c.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),ValtaBexApplication.serverAddress);
                }
                else
                if(activity.mywhichserver==3){
                    ValtaBexApplication.serverAddress="user.cloud-d.example";
                    SystemParameterUtil.setServerIndex(activity.getApplicationContext(), activity.mywhichserver);
                    SystemParameterUtil.SetNameServerAddress(activity.getApplicationContext(),ValtaBexApplication.serverAddress);
                }
				// The wait UI is turned back on for the update check that follows.
				activity.isProgress = true ;
				activity.setUIToWait(activity.isProgress);
				// The update check runs on a new thread so the UI thread is not blocked.
				new Thread(new Runnable() {
					public void run() {
						v_login.getInstance().CheckUpdate();
					}
				}).start();
				break;
			default:
				break;
			}
		}
	}
}
