/*
 * Shows an account settings list whose rows toggle a background alarm notification service, choose
 * a notification sound, toggle P2P, check for an app update and, when APP_TYPE is "RalnoRia", open
 * a server selection screen. The inner list adapter builds each row and routes taps by position.
 * Its handlers write preferences through SystemParameterUtil and call the start/stop and
 * connect/disconnect helpers, which share the MQTTService reference copied from the login activity
 * in onCreate. Update checking compares dotted version strings, queries an update server over HTTP
 * on a worker thread and opens AccountUpgradeActivity on the UI thread. The static requestSeq and
 * isProgress fields tie the wait dialog to Handler replies; a test routine feeds an H.264 asset to
 * a MediaCodec decoder, cut at start codes.
 */
package my.fun.cam.cloudalarm;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.Core.H264Decoder;
import com.example.androidalarmtarget_account.MQTTService;
import com.example.androidalarmtarget_account.NotificationActivity;
import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSettingActivity extends Activity
{

    /**
     * Fixed to "RalnoRia", so every check against "AlarmSecur" or "CloudAlarmCam" takes the
     * AccountLoginActivity branch, the server row is added to the list, and the push service
     * checks that accept "RalnoRia" or "Wiseye" pass.
     */
    private static final String APP_TYPE = "RalnoRia";

    /**
     * Sequence number of the request now awaited. The handler drops any message whose arg2
     * differs, and a back press in the wait dialog increments it, so a reply that arrives after
     * cancelling is ignored. It is static, so every instance shares it.
     */
    static int requestSeq = 0;
    /**
     * Message code for a server selection reply; arg1 == 1 picks serverName1, which marks the
     * second server as recommended, and any other value picks serverName0.
     */
    final int MY_MESSAGE_SELECT_SERVER = 34278934;

	private ValtaBexApplication mValtaBexApplication;
	/**
	 * findHead starts looking for the next start code this many bytes into the buffer. The start
	 * code at index 0 of the current unit is therefore never matched, and a unit shorter than 512
	 * bytes stays joined to the one after it.
	 */
	private static final int HEAD_OFFSET = 512;
	/**
	 * When true, onResume shows the wait dialog again after onPause dismissed it. The worker
	 * threads clear it when they finish, and so does the server selection reply.
	 */
	private static boolean isProgress = false;
			
	/**
	 * Order fixes the stored sound index: 0 is sound_1, 1 is sound_2 and 2 is sound_0. The OK
	 * handler in the sound dialog maps text back to the same indices. It is built from
	 * ValtaBexApplication.mContext while the activity is constructed, so that context must already
	 * be set.
	 */
	private final String[] alarmSoundList = {ValtaBexApplication.mContext.getString(R.string.sound_1),ValtaBexApplication.mContext.getString(R.string.sound_2),ValtaBexApplication.mContext.getString(R.string.sound_0)};	
	private Context mContext = this;
	/**
	 * autoSeq, savepath and updatedes are filled by the checkVersion worker from the last list
	 * entry, then passed as extras to AccountUpgradeActivity.
	 */
	String autoSeq = "";
    String savepath = "";
    String updatedes = "";
    private StatusUpdateReceiver statusUpdateIntentReceiver;
    private MQTTMessageReceiver messageIntentReceiver;
    private ProgressDialog progressDialog = null;
    /**
     * Copied in onCreate from the static field of whichever login activity APP_TYPE selects; while
     * it is null, connectAlarmServer and disconnectAlarmServer only write the isConnect
     * preference.
     */
    private MQTTService mBoundService;
    /**
     * Both arrays list the same two servers in the same order. They differ only in which entry
     * carries the "recommended" suffix, so the index passed to the click handler means the same
     * server either way.
     */
    private final String[] serverName0 = new String[] {
    	    ValtaBexApplication.mContext.getString(R.string.my_china_server) + ValtaBexApplication.mContext.getString(R.string.my_recommend),
    	    ValtaBexApplication.mContext.getString(R.string.my_europe_server) };
    private final String[] serverName1 = new String[] {
    	    ValtaBexApplication.mContext.getString(R.string.my_china_server),
    	    ValtaBexApplication.mContext.getString(R.string.my_europe_server) + ValtaBexApplication.mContext.getString(R.string.my_recommend) };
    
    /**
     * Passing true dismisses any dialog already showing before it creates a new ProgressDialog
     * holding only a ProgressBar, so at most one wait dialog is on screen. Passing false only
     * dismisses. isProgress is not touched here; callers set it.
     */
    private void setUIToWait(boolean doWait) {
    	
    	ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "  + doWait + " " + progressDialog);
    	
		if (doWait) {
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout tmpLayout = new LinearLayout(this);
			tmpLayout.setOrientation(LinearLayout.VERTICAL);
			tmpLayout.addView(new ProgressBar(this));
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(tmpLayout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent event) {
					// Only the first back press is acted on, not key repeats. It cancels the
					// pending request by bumping requestSeq, so its reply fails the arg2 check in
					// handleMessage.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& (event.getRepeatCount() == 0))
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq += 1;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage can touch views and show dialogs directly.
	 */
	final private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "accountsetting handleMessage isFinishing" + AccountSettingActivity.this.isFinishing());

			// Example: a request sent with arg2 = 3 whose dialog was cancelled leaves requestSeq
			// at 4, so the late reply returns here. Replies that arrive while the activity is
			// finishing are also dropped, because showing a dialog then would fail.
			if (AccountSettingActivity.this.isFinishing() || msg.arg2 != requestSeq)
				return;
			
			switch (msg.what) {
			// Clears the wait state before showing the chooser, so onResume does not bring the
			// progress dialog back over it.
			case MY_MESSAGE_SELECT_SERVER:
				isProgress = false;
				setUIToWait(false);
				String[] serverName = serverName0;
				if (msg.arg1 == 1)
					serverName = serverName1;
				new AlertDialog.Builder(AccountSettingActivity.this)
					.setTitle("")
					.setCancelable(true)
					.setTitle(R.string.my_select_server)
					.setItems(serverName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							ValtaBexApplication.MyLog("i", "myu", "i" + which);
							// Each choice writes one host into the in-memory serverAddress and
							// into every server preference, along with the chosen index. Later
							// calls such as getUpdateServerIP in checkVersion then reach the
							// chosen host.
							if (which == 0) {
								ValtaBexApplication.serverAddress = "srv-a.example";
								SystemParameterUtil.setServerIndex(getApplicationContext(), which);
								SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "srv-a.example");
								SystemParameterUtil.setPushServerIP(getApplicationContext(), "srv-a.example");
								SystemParameterUtil.setPushServerIP2(getApplicationContext(), "srv-a.example");
								SystemParameterUtil.setUpdateServerIP(getApplicationContext(), "srv-a.example");
								SystemParameterUtil.setCloudServerIP(getApplicationContext(), "srv-a.example");
								SystemParameterUtil.setAccountServerIP(getApplicationContext(), "srv-a.example");
								SystemParameterUtil.setAccountServerIP2(getApplicationContext(), "srv-a.example");
								
							} else if (which == 1) {
								ValtaBexApplication.serverAddress = "srv-b.example";
								SystemParameterUtil.setServerIndex(getApplicationContext(), which);
								SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "srv-b.example");
								SystemParameterUtil.setPushServerIP(getApplicationContext(), "srv-b.example");
								SystemParameterUtil.setPushServerIP2(getApplicationContext(), "srv-b.example");
								SystemParameterUtil.setUpdateServerIP(getApplicationContext(), "srv-b.example");
								SystemParameterUtil.setCloudServerIP(getApplicationContext(), "srv-b.example");
								SystemParameterUtil.setAccountServerIP(getApplicationContext(), "srv-b.example");
								SystemParameterUtil.setAccountServerIP2(getApplicationContext(), "srv-b.example");
								
							} else if (which == 2) {
								ValtaBexApplication.serverAddress = "srv-c.example";
								SystemParameterUtil.setServerIndex(getApplicationContext(), which);
								SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "srv-c.example");
								SystemParameterUtil.setPushServerIP(getApplicationContext(), "srv-c.example");
								SystemParameterUtil.setPushServerIP2(getApplicationContext(), "srv-c.example");
								SystemParameterUtil.setUpdateServerIP(getApplicationContext(), "srv-c.example");
								SystemParameterUtil.setCloudServerIP(getApplicationContext(), "srv-c.example");
								SystemParameterUtil.setAccountServerIP(getApplicationContext(), "srv-c.example");
								SystemParameterUtil.setAccountServerIP2(getApplicationContext(), "srv-c.example");
								
							} else if (which == 3) {
								ValtaBexApplication.serverAddress = "srv-d.example";
								SystemParameterUtil.setServerIndex(getApplicationContext(), which);
								SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "srv-d.example");
								SystemParameterUtil.setPushServerIP(getApplicationContext(), "srv-d.example");
								SystemParameterUtil.setPushServerIP2(getApplicationContext(), "srv-d.example");
								SystemParameterUtil.setUpdateServerIP(getApplicationContext(), "srv-d.example");
								SystemParameterUtil.setCloudServerIP(getApplicationContext(), "srv-d.example");
								SystemParameterUtil.setAccountServerIP(getApplicationContext(), "srv-d.example");
								SystemParameterUtil.setAccountServerIP2(getApplicationContext(), "srv-d.example");
							}
						}
					})
					.show();
				// The toast appears together with the dialog, not after a choice is made.
				Toast.makeText(AccountSettingActivity.this, R.string.my_select_server_hint, Toast.LENGTH_LONG).show();
				break;	
				
			}
			
		}
	};
	
    @Override
	protected void onPause() {
		super.onPause();
		// Dismisses the dialog so its window is not left attached while the activity is paused;
		// isProgress is kept, so onResume can show it again.
		setUIToWait(false);
	}
	
    @Override
    public void onResume()
    {
        super.onResume();
        if (isProgress)
		{
			setUIToWait(true);
		}
    }
    
    /**
     * Only indexes 1 and 2 play a raw resource; any other value returns without playing. The sound
     * chooser passes which + 1, so entries 0 and 1 preview alarmsound and alarmbeep, and entry 2
     * (sound_0) passes 3 and plays nothing.
     */
    public void playAlarmVoice(int indexAlarm) {
    	
    	MediaPlayer mediaPlay = null;
    	if (indexAlarm == 1) {
    		mediaPlay = MediaPlayer.create(AccountSettingActivity.this, R.raw.alarmsound);
    	} else if (indexAlarm == 2) {
    		mediaPlay = MediaPlayer.create(AccountSettingActivity.this, R.raw.alarmbeep);
    	} else {
    		return;
    	}
    	
    	
    	try {
    		
    		// MediaPlayer.create returns an already prepared player. Stopping it puts it in the
    		// stopped state, and a stopped player must be prepared again before start, which is
    		// why prepare() is called below.
    		if (mediaPlay != null)
    			mediaPlay.stop();
    		
    		AudioManager audio = (AudioManager) getApplicationContext().getSystemService(
    	            Context.AUDIO_SERVICE);
    		// Saves the music volume and ringer mode, forces normal ringing and maximum music
    		// volume for the preview, then restores both after 1.5 s. The sleep runs on the
    		// calling thread, which is the UI thread when called from the sound chooser.
    		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int currentMode = audio.getRingerMode();
            ValtaBexApplication.MyLogS("mlog", "myu", "currentMode before " + currentMode);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, max,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            
            mediaPlay.prepare();
            mediaPlay.start();
            
            Thread.sleep(1500);
            
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            audio.setRingerMode(currentMode);
            
            currentMode = audio.getRingerMode();            
            ValtaBexApplication.MyLogS("mlog", "myu", "currentMode after " + currentMode);
    	}
        catch (Exception e) {
		}
    	// No field keeps the player, so the player releases itself on completion or error;
    	// returning false from onError lets MediaPlayer also invoke the completion callback.
    	mediaPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer arg0) {
				try {
					arg0.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mediaPlay.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				try {
					arg0.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
    }
    
    
    /**
     * The decoder is shared by the TestH264Decode worker, which creates and starts it, and by
     * onFrame, which feeds it; onFrame must only run after the decoder has been started.
     */
    MediaCodec mH264Decoder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the SendLog flag is 1, the flag is reset to 0 and the activity closes at once
		// without building its UI, so the next launch opens normally.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		if (!APP_TYPE.equals("AlarmSecur") && !APP_TYPE.equals("CloudAlarmCam")) {
			mBoundService = AccountLoginActivity.mBoundService;
		} else {
			mBoundService = Login.mBoundService;
		}
        
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.account_setting);

		// Row order is fixed and must match the position checks in the adapter: 0 background
		// service, 1 notification sound, 2 P2P, 3 update, and 4 server selection, which is added
		// only when APP_TYPE is "RalnoRia".
		ArrayList<String> tmpList = new ArrayList<String>();
		
		
		tmpList.add(getString(R.string.BackgroundNotificationService));
		tmpList.add(getString(R.string.my_notification_sound));
		tmpList.add(getString(R.string.P2PConnect));
		tmpList.add(getString(R.string.MenuUpdate));
		if (APP_TYPE.equals("RalnoRia"))
			tmpList.add(getString(R.string.my_select_server));
		
		AccountSettingListItemAdapter adapter = new AccountSettingListItemAdapter(this, R.layout.account_setting_item,
				tmpList);
		ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(adapter);
	}
    
    public void OnClickBack(View view) {
    	finish();
    }
    
    /**
     * Reads the status text the MQTT service broadcasts under the package-prefixed STATUS_MSG key;
     * a broadcast with no extras makes getExtras return null, and onReceive then throws.
     */
    public class StatusUpdateReceiver extends BroadcastReceiver {

    	@Override
    	public void onReceive(Context arg0, Intent intent) {
    		Bundle notificationData = intent.getExtras();
    		String newStatus = notificationData.getString("useraccount_account.org.mosquitto.android.mqtt.STATUS_MSG");
    	}
    }
    
    /**
     * Called when a message is received by the background MQTT service.
     */
    public class MQTTMessageReceiver extends BroadcastReceiver {

    	/**
    	 * Called when an incoming message is recieved.
    	 */
    	@Override
    	public void onReceive(Context arg0, Intent intent) {
    		// Pull out the message content.
    		Bundle notificationData = intent.getExtras();
    		// The message body comes under the package-prefixed MSGRECVD_MSGBODY extras key.
    		String newData = notificationData.getString("useraccount_account.org.mosquitto.android.mqtt.MSGRECVD_MSGBODY");
	
    	}
    }
    
	/**
	 * Keeps the list it was given so getView can look up each row's label by position. Each
	 * getView call rebuilds the whole row: its click listener, visibility and checkbox state. A
	 * recycled view may still hold another position's settings.
	 */
	class AccountSettingListItemAdapter extends ArrayAdapter<String>
	{
		private LayoutInflater inflater;
		List<String> tmpList = null;

		public AccountSettingListItemAdapter(
				Context context,
				int textViewResourceId, List<String> objects)
		{
			super(context, textViewResourceId, objects);
			tmpList = objects;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			inflater = LayoutInflater.from(getContext());

			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.account_setting_item, null);
			}
			
			// imageIconNext and imageViewNext both look up R.id.imageView1 and so hold the same
			// view; imageView1 holds R.id.imageView2, whose image each position sets.
			ImageView imageIconNext = (ImageView) convertView.findViewById(R.id.imageView1);
			
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView2);
			
			ImageView imageViewNext = (ImageView) convertView.findViewById(R.id.imageView1);
			
			// The listener captures the final position, so a recycled view always acts on the row
			// it currently shows.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					ValtaBexApplication.MyLog("e", "myu", "setOnClickListener YYY : " + position);

					
					// Taps on rows 0 and 2 do nothing; those settings change only through their
					// checkboxes.
					if (position == 0) {
						
					} else if (position == 1) {
						
						{
							// The sound dialog cannot be cancelled with back; it closes only
							// through its Cancel or OK buttons.
							final Dialog dialogView = new Dialog(
									AccountSettingActivity.this,
									android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialogView.setContentView(R.layout.account_dialog_select_notification_sound);
							dialogView.setCancelable(false);
							
							final EditText textSound;

							textSound = (EditText) dialogView.findViewById(R.id.editText1);
							// Clamps the stored index into 0..2 before indexing alarmSoundList. A
							// stored -1 becomes 0 and shows sound_1; a stored 5 becomes 2 and
							// shows sound_0. The corrected value is also written back.
							if (SystemParameterUtil.getAlarmSound(getApplicationContext()) < 0)
								SystemParameterUtil.setAlarmSound(getApplicationContext(), 0);
							if (SystemParameterUtil.getAlarmSound(getApplicationContext()) >= alarmSoundList.length)
								SystemParameterUtil.setAlarmSound(getApplicationContext(), alarmSoundList.length - 1);
							textSound.setText("" + alarmSoundList[SystemParameterUtil.getAlarmSound(getApplicationContext())]);
							
							Button buttonCancel = (Button) dialogView.findViewById(R.id.button1);
							Button buttonOK = (Button) dialogView
									.findViewById(R.id.button2);
							buttonCancel
									.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{
											dialogView.dismiss();
										}
									});
							buttonOK.setOnClickListener(new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									dialogView.dismiss();
									
									// Maps the edited text back to an index by matching the same
									// strings in alarmSoundList order. Text that matches none of
									// them leaves the stored sound unchanged.
									if (textSound.getText().toString().trim().equals(getString(R.string.sound_1))) {
										SystemParameterUtil.setAlarmSound(getApplicationContext(), 0);
									} else if (textSound.getText().toString().trim().equals(getString(R.string.sound_2))) {
										SystemParameterUtil.setAlarmSound(getApplicationContext(), 1);
									} else if (textSound.getText().toString().trim().equals(getString(R.string.sound_0))) {
										SystemParameterUtil.setAlarmSound(getApplicationContext(), 2);
									}

								}
							});
							Button buttonList = (Button) dialogView
									.findViewById(R.id.button3);
							// The list button picks from alarmSoundList, writes the choice into
							// the text field and plays a preview. The choice is saved only when OK
							// is pressed.
							buttonList
									.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{
											new AlertDialog.Builder(AccountSettingActivity.this)
												.setTitle("")
												.setIcon(R.drawable.ic_launcher)
												.setItems(alarmSoundList, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														ValtaBexApplication.MyLog("i", "myu", "i" + which);
														textSound.setText(alarmSoundList[which]);
														playAlarmVoice(which + 1);
													}
												})
												.show();

										}
									});
							dialogView.show();
						}
					} else if (position == 2) {
						
					} else if (position == 3) {
						
						
						/**
						 * DOWNLOADMANAGER
						 */
						ValtaBexApplication.MyLog("e", "myu", "checkVersion");
						// Before asking the server, checks for an APK recorded earlier under
						// "downloadPath". If that file exists, parses as a package, and has a
						// higher versionCode than the installed app, the upgrade screen opens
						// directly and the server query is skipped. Example: downloaded 12 against
						// installed 11 opens the screen; 11 against 11 falls through to
						// checkVersion.
						boolean isUpdateDownload = false;
						SharedPreferences sttmp = getSharedPreferences("downloadPath",0);
						String downloadPath = sttmp.getString("downloadPath", "");
						ValtaBexApplication.MyLog("mlog", "myu", "downloadmanager downloadPath " + downloadPath);
						if (downloadPath.length() > 0) {
							
							File file = new File(downloadPath);
							if (file.exists()) {
								ValtaBexApplication.MyLog("mlog", "myu", "downloadmanager downloadPath file.exists " + downloadPath);

								PackageManager pm = getApplicationContext().getPackageManager();
						        PackageInfo tmpInfo = pm.getPackageArchiveInfo(downloadPath, 0);
						        ValtaBexApplication.MyLog("mlog", "myu", "downloadManager tmpInfo " + tmpInfo);
						        if (tmpInfo != null) {
						        	ValtaBexApplication.MyLog("mlog", "myu", "downloadManager apk version " + tmpInfo.versionCode + " " + tmpInfo.versionName);
						        	
						        	boolean versionChange = false;
							        PackageInfo packageInfo = null;
									try {
										packageInfo = pm.getPackageInfo(getPackageName(), 0);
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
					
									ValtaBexApplication.MyLog("mlog", "myu", "downloadManager packageInfo " + packageInfo);
									if (packageInfo != null) {
										ValtaBexApplication.MyLog("mlog", "myu", "downloadManager installed version " + packageInfo.versionCode + " " + packageInfo.versionName);
										if (tmpInfo.versionCode > packageInfo.versionCode) {
											versionChange = true;
										}
									} else {
										// If the installed package info cannot be read, the
										// downloaded APK counts as newer.
										versionChange = true;
									}
					
									if (versionChange) {
										 isUpdateDownload = true;
										 Intent intentone = new Intent(getApplicationContext(), AccountUpgradeActivity.class);
										 startActivity(intentone);
									}
						        }
							} else {
								ValtaBexApplication.MyLog("e", "myu", "downloadmanager downloadPath file.exists NO " + downloadPath);
							}
						}
						if (!isUpdateDownload) {
							checkVersion();
						}
						
					} else if (position == 4) {
						// Request code 1 is matched in onActivityResult, where result 77777 also
						// closes this screen.
						startActivityForResult(new Intent(AccountSettingActivity.this, AccountSettingServerActivity.class), 1);
					} else if (position == 5) {
						
						TestH264Decode();
						
					}
				}
			});
			
			String s = tmpList.get(position);
			TextView text = (TextView) convertView
					.findViewById(R.id.textView1);
			TextView text2 = (TextView) convertView
					.findViewById(R.id.textView2);
			TextView view = (TextView) convertView
					.findViewById(R.id.textView3);
			
			CheckBox checkbox1 = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			
			// Starts every row from the same default: label and arrow visible, second text and
			// checkbox hidden. Positions 0 and 2 then override these defaults.
			text.setText(tmpList.get(position));
			imageViewNext.setVisibility(View.VISIBLE);
			text.setVisibility(View.VISIBLE);
			imageIconNext.setVisibility(View.VISIBLE);
			text2.setVisibility(View.GONE);
			// The old listener is removed before setChecked so that resetting or restoring a
			// recycled checkbox does not fire the previous row's listener and write its
			// preference.
			checkbox1.setOnCheckedChangeListener(null);
			checkbox1.setVisibility(View.GONE);
			checkbox1.setChecked(false);
			
			if (position == 0) {
				imageView1.setVisibility(View.VISIBLE);
				imageViewNext.setVisibility(View.GONE);
				checkbox1.setVisibility(View.VISIBLE);
				
				// Shows the stored setting. A change stores the new value, starts or stops the
				// services to match, and, when the services are not merged, connects or
				// disconnects the alarm center.
				checkbox1.setChecked(SystemParameterUtil.isStartAlarmCenterService(mContext));
				checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ValtaBexApplication.MyLog("mlog", "myu", "StartAlarmCenterService isChecked" + isChecked);
						SystemParameterUtil.SetStartAlarmCenterService(mContext, isChecked);
						startOrStopAlarmServer();
						
						if (ValtaBexApplication.serviceMerged == 0) {
							connectOrDisconAlarmCenter();
						}
					}
				});
				imageView1.setImageResource(R.drawable.icon_setting_alarm);
				
			} else if (position == 1) {
				
				imageView1.setImageResource(R.drawable.icon_setting_alarm);
				
			} else if (position == 3) {
				
				imageView1.setImageResource(R.drawable.icon_setting_update);
				
			} else if (position == 4) {
				
				imageView1.setImageResource(R.drawable.account_cloud_btn2);
			} else if (position == 2) {
				
				// The P2P row swaps its arrow for a checkbox bound to the stored P2P flag; changes
				// are only saved, with no service restart.
				imageViewNext.setVisibility(View.GONE);
				checkbox1.setVisibility(View.VISIBLE);
				imageView1.setImageResource(R.drawable.account_menu_p2p);
				checkbox1.setChecked(SystemParameterUtil.isP2P(mContext));
				checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ValtaBexApplication.MyLog("e", "myu", "isChecked P2P" + isChecked);
						SystemParameterUtil.setP2P(mContext, isChecked);
						
					}
				});
				
			} 
			
			return convertView;
		}
	}
	
	/**
	 * Folds dotted parts in base 1000: "1.2.3" becomes ((1 × 1000) + 2) × 1000 + 3 = 1002003. Null
	 * gives 0, and a non-numeric part throws NumberFormatException. Results compare as intended
	 * only when both strings have the same number of parts, each below 1000: "1.2" gives 1002
	 * while "1.1.9" gives 1001009. Many parts overflow int.
	 */
	public static int splitVersionString(String str) {
		int result = 0;
		String[] names = null;
		if (str != null) {
			names = str.split("\\.");
			for (int i = 0; i < names.length; i++) {
				ValtaBexApplication.MyLog("i", "", "Dbg-----names---"
						+ names[i]);
				String resultTmp = names[i];
				result += Integer.parseInt(resultTmp);						
				if (i < names.length - 1)
					result *= 1000;
			}
			ValtaBexApplication.MyLog("i", "",
					"Dbg----resultnames---"
							+ result);
		}
		return result;

	}
	
	/**
	 * Returns the text after the last '/', for example "a/b/c.apk" gives "c.apk". The loop only
	 * logs each part. Because split drops trailing empty strings, "a/b/" gives "b", and an empty
	 * input gives "".
	 */
	public String splitString(String str) {
		String result = "";
		String[] names = null;
		names = str.split("\\/");
		for (int i = 0; i < names.length; i++) {
			ValtaBexApplication.MyLog("i", "", "Dbg-----names---"
					+ names[i]);
			result = names[names.length - 1];
		}
		ValtaBexApplication.MyLog("i", "",
				"Dbg----resultnames---" + result);
		return result;
	}
    
    /**
     * Compares the application's localVersionName and serverVersionName, both set outside this
     * file. Only a higher server value starts the network query; otherwise a "latest version"
     * toast is shown. Any exception here, such as a parse failure in splitVersionString, is
     * swallowed without feedback.
     */
    public void checkVersion() {
		mValtaBexApplication = (ValtaBexApplication) getApplication();
		try {
			ValtaBexApplication.MyLog("mlog", "myu", 
					"Dbg-----localVersionname-----" + mValtaBexApplication.localVersionName
							+ "---serverVersionname---" + mValtaBexApplication.serverVersionName);
			
			if (splitVersionString(mValtaBexApplication.localVersionName) < splitVersionString(mValtaBexApplication.serverVersionName)) {
				
				// The version query goes over the network, so it runs off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A null list means the query threw. In that case the update server is
						// looked up again through the name server, saved, and queried once more.
						// An empty list means a non-200 reply and triggers no retry.
						List<Map<String,String>> list = getServerversionMessage(SystemParameterUtil.getUpdateServerIP(mContext));
						if (list == null) {
							UserClientServerCollection set = new UserClientServerCollection();
							int retTmp = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), set);
							// GetServerCollection returning 0 is taken as success; any other value
							// leaves the list null and nothing is shown.
							if (retTmp == 0) {
								SystemParameterUtil.setUpdateServerIP(mContext, set.getmSoftUpdateServer().getServerUrl());
								list = getServerversionMessage(set.getmSoftUpdateServer().getServerUrl());
							}
						}				
						if (list != null) {
							if (list.size() > 0) {
								// Each pass overwrites the shared fields, so the last entry wins;
								// getServerversionMessage returns at most one map anyway.
								for (int i = 0; i < list.size(); i++) {
									String updateVersion = list.get(i).get("updateVersion");
									updatedes = list.get(i).get("updateDescribe");
									autoSeq = list.get(i).get("autoSeq");
									savepath = list.get(i).get("savePath");
								}
								final Intent intent = new Intent();
								intent.setClass(AccountSettingActivity.this, AccountUpgradeActivity.class);
								intent.putExtra("app_name",
										getResources().getString(R.string.app_name));
								intent.putExtra("autoSeq", autoSeq);
								intent.putExtra("savePath", savepath);
								intent.putExtra("updateDescribe", updatedes);
								// The query runs on the worker thread, so the activity start is
								// posted back to the UI thread.
								AccountSettingActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startActivity(intent);
									}
								});
							}
						}
					}
				}).start();
			} else {
				Toast.makeText(
						AccountSettingActivity.this,
						getText(R.string.the_latest_version).toString(),
						Toast.LENGTH_SHORT).show();			
			}
		} catch (Exception e) {			
		}
	}
    
    /**
     * Lower-cased default locale string, such as "zh_cn" or "de_de"; getServerversionMessage
     * matches language codes against it by substring.
     */
    public static String getLocalLanguage_small() {
		Locale mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i", "", 
				"xxDbg-----------mLocale.toString():---"
						+ mLocale.toString().toLowerCase());
		return mLocale.toString().toLowerCase();
	}
    
    /**
     * POSTs a form to port 8080 of the given host and returns a list with one map holding the
     * fields of the last "list" element. It returns an empty list on a non-200 reply and null on
     * any exception, such as a connect timeout after 3000 ms or a missing JSON key.
     */
    public static List<Map<String,String>> getServerversionMessage(String serverIP) {

		String url_path = "http://"
				+ serverIP
				+ ":8080/SoftUpdate/MobileSoftwareVersionQueryAction.action";
		ValtaBexApplication.MyLog("mlog", "myu", "getServerversionMessage url_path" + url_path);
		Map<String, String> map = new HashMap<String, String>();
		List<Map<String, String>> messageList = new ArrayList<Map<String, String>>();
		map.put("osid", "android");
		map.put("downloadcount", "-1");
		map.put("versionid", ValtaBexApplication.localVersionName);
		
		map.put("vendorid", "AlarmSecur");
		
		map.put("baseversionid", "AlarmPanel");
		String lang = getLocalLanguage_small();
		// Checks in this order and takes the first substring match, so "zh_tw" sends "zh" and any
		// unmatched locale sends "en".
		if (lang.contains("zh")) {
			map.put("language", "zh");
		} else if (lang.contains("de")) {
			map.put("language", "de");
		} else if (lang.contains("fr")) {
			map.put("language", "fr");
		} else if (lang.contains("nl")) {
			map.put("language", "nl");
		} else {
			map.put("language", "en");
		}
		try {
			URL url = new URL(url_path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setDefaultUseCaches(false);
			conn.setUseCaches(false);
			StringBuffer mstringBuffer = new StringBuffer();
			// The body follows HashMap iteration order, which is unspecified. Values are
			// URL-encoded and keys are not. The map always has entries, so removing the trailing
			// '&' is always possible.
			for (Map.Entry<String, String> entry : map.entrySet()) {
				mstringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), "utf-8"))
						.append("&");
			}
			mstringBuffer.deleteCharAt(mstringBuffer.length() - 1);
			ValtaBexApplication.MyLog("mlog", "myu", 
					"Dbg----mstringBuffer----" + mstringBuffer);
			// After URL encoding the body is plain ASCII, so its byte count equals its character
			// count and Content-Length is exact.
			byte[] mdata = mstringBuffer.toString().getBytes();
			ValtaBexApplication.MyLog("i", "", "Dbg-----mdata----"+ mdata.length);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(mdata.length));
			OutputStream outStream = conn.getOutputStream();
			outStream.write(mdata);
			outStream.close();
			int mresponseCode = conn.getResponseCode();
			ValtaBexApplication.MyLog("mlog", "myu", 
					"Dbg----mresponseCode----" + mresponseCode);

			if (mresponseCode == 200) {
				InputStream is = conn.getInputStream();
				ValtaBexApplication.MyLog("i", "", "Dbg-----mis---" + is);
				
				ByteArrayOutputStream message = new ByteArrayOutputStream();
				int len = 0;
				byte buffer[] = new byte[1024];
				while ((len = is.read(buffer)) != -1) {
					message.write(buffer, 0, len);
				}

				is.close();
				message.close();
				// Decodes the reply with the platform default charset.
				String mresult = new String(message.toByteArray());
				ValtaBexApplication.MyLog("mlog", "myu", 
						"Dbg-----mresult---" + mresult);
				JSONObject jsonobject = new JSONObject(mresult);
				JSONArray jsonarray = jsonobject.getJSONArray("list");
				ValtaBexApplication.MyLog("i", "", "Dbg-----jsonarraylenth---"
								+ jsonarray.length());
				// A single map is reused for every element, so later elements overwrite earlier
				// ones. Example: three entries give one map with the third entry's values; an
				// empty array gives one empty map, and checkVersion then passes null extras.
				Map<String, String> map1 = new HashMap<String, String>();

				for (int j = 0; j < jsonarray.length(); j++) {
					JSONObject json = (JSONObject) jsonarray.opt(j);
					String autoSeq = json.getString("autoSeq");
					String savePath = json.getString("savePath");
					String updateDescribe = json.getString("updateDescribe");
					String updateVersion = json.getString("updateVersion");
					ValtaBexApplication.MyLog("i", "", "Dbg----autoSeq----"
							+ autoSeq + "----" + savePath + "-----"
							+ updateDescribe + "----" + updateVersion);
					map1.put("autoSeq", autoSeq);
					map1.put("savePath", savePath);
					map1.put("updateDescribe", updateDescribe);
					map1.put("updateVersion", updateVersion);

					
				}
				messageList.add(map1);
				return messageList;
			}

		} catch (Exception e) {
			e.printStackTrace();
				return null;
		}
		
		return messageList;
	}
	
	
	
	/**
	 * Starts PushMessageService2 with no extras; the caller checks that it is not already running.
	 */
	@TargetApi(23)
	public void StartPushService() {
		
			Intent servicePush = new Intent(this,PushMessageService2.class);
			startService(servicePush);
	}
	
	
	/**
	 * When services are not merged and MQTTService is not running, this stores the alarm server IP
	 * and device ID in the MQTT preferences, sets the service's static icon, notification activity
	 * and app name, then starts and binds it. Independently, it starts PushMessageService2 when
	 * push is enabled, the app type matches and it is not yet running.
	 */
	private void starMessagePushService() {
		
		
		ValtaBexApplication.MyLog("mlog", "mqtt", "StartAlarmService");

		if (ValtaBexApplication.serviceMerged == 0)
		{
			if (!isServiceRunning(MQTTService.class.getName())) {

			ValtaBexApplication.MyLog("e", "mqtt", "isServiceRunning == false");

			SharedPreferences settings = getSharedPreferences(
					"useraccount_account.org.mosquitto.android.mqtt", 0);
			SharedPreferences.Editor editor = settings.edit();
			ValtaBexApplication.MyLog("i", "", "Dbg-----alarmserverip-----"+ SystemParameterUtil.getAlarmServerIP(mContext));
			editor.putString("mqttServerIP", SystemParameterUtil.getAlarmServerIP(mContext));
			editor.putString("deviceID", getLocaldeviceId(mContext));
			editor.commit();

			MQTTService.setIconID(R.drawable.ic_launcher);
			MQTTService.setNotificationActivityClass(NotificationActivity.class);
			MQTTService.setAppName("AndroidAlarmApp");

			 Intent svc = new Intent(this, MQTTService.class);
			 startService(svc);
			doBindService();

			}
		}
		
		if (ValtaBexApplication.enablePushService == 1 && (APP_TYPE.equals("RalnoRia") || APP_TYPE.equals("Wiseye")))
		if (!isServiceRunning(PushMessageService2.class.getName())) {
			StartPushService();
		}
	}
	

	/**
	 * Binds with the connection object owned by the login activity that APP_TYPE selects, so that
	 * activity's connection callbacks receive the service; BIND_AUTO_CREATE creates the service if
	 * needed. The bind result is kept in mIsBound.
	 */
	void doBindService() {
		ValtaBexApplication.MyLog("i", "", "Dbg-------mBoundService----doBindService--");
		
			if (!APP_TYPE.equals("AlarmSecur") && !APP_TYPE.equals("CloudAlarmCam")) {
		mIsBound = bindService(new Intent(this, MQTTService.class),
				AccountLoginActivity.mConnection, Context .BIND_AUTO_CREATE);
		ValtaBexApplication.MyLog("e", "myu", "mIsBound" + mIsBound + " " + AccountLoginActivity.mConnection);
			} else {
				mIsBound = bindService(new Intent(this, MQTTService.class),
						Login.mConnection, Context .BIND_AUTO_CREATE);
				ValtaBexApplication.MyLog("e", "myu", "mIsBound" + mIsBound + " " + Login.mConnection);
			}
	}
	private boolean mIsBound;
	/**
	 * Binds once more first, so mIsBound reflects that bind. If it succeeded, the same shared
	 * connection is unbound and the flag cleared.
	 */
	void doUnbindService() {
		
		doBindService();
		if (!APP_TYPE.equals("AlarmSecur") && !APP_TYPE.equals("CloudAlarmCam")) {
			ValtaBexApplication.MyLog("e", "myu", "unbind AccountLoginActivity.mIsBound: " + mIsBound);
		} else {
			ValtaBexApplication.MyLog("e", "myu", "unbind Login.mIsBound: " + mIsBound);
		}
		if (mIsBound) {
			// Detach our existing connection.			
			if (!APP_TYPE.equals("AlarmSecur") && !APP_TYPE.equals("CloudAlarmCam")) {
				unbindService(AccountLoginActivity.mConnection);
			} else {
				unbindService(Login.mConnection);
			}
			mIsBound = false;
		}
	}
	
	/**
	 * Mirrors starMessagePushService: when services are not merged and MQTTService is running, it
	 * unbinds, then stops it. It then stops PushMessageService2 if push is enabled, that service
	 * is running and the app type matches.
	 */
	private void stopMessagePushService() {
		
		ValtaBexApplication.MyLog("e", "mqtt", "StopAlarmService");

		if (ValtaBexApplication.serviceMerged == 0) {
		if (isServiceRunning(MQTTService.class.getName())) {

			ValtaBexApplication.MyLog("e", "mqtt", "isServiceRunning == true");
			Intent svc = new Intent(this, MQTTService.class);
			doUnbindService();
			stopService(svc);

		}
		}
		
		if (ValtaBexApplication.enablePushService == 1)
		if (isServiceRunning(PushMessageService2.class.getName()) && (APP_TYPE.equals("RalnoRia") || APP_TYPE.equals("Wiseye"))) {
			Intent servicePush = new Intent(this,PushMessageService2.class);
			stopService(servicePush);
		}
	}
	
	/**
	 * Uses the telephony device ID, or if that is null or blank the Wi-Fi MAC with each ':'
	 * replaced by 'a'. A non-empty result gets a fixed prefix plus '_'. Example: MAC "00:11:22"
	 * yields "00a11a22" before the prefix is added. An empty ID is returned as it is.
	 */
	public String getLocaldeviceId(Context _context) {
		TelephonyManager tm = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		
		ValtaBexApplication.MyLog("i", "",
				"Dbg-----deviceId-----" + deviceId);

		if ((deviceId == null) || (deviceId.trim().length() == 0)) {
			WifiManager wm = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			deviceId = wm.getConnectionInfo().getMacAddress()
					.replaceAll(":", "a");
		}

		if ((deviceId != null) && (deviceId.trim().length() > 0)) {
				deviceId = "thinkure" + "_" + deviceId;
		}
		return deviceId;
	}
    
    /**
     * Records isConnect "1" in the MQTT preferences first, so the intent is stored even if
     * connect() is skipped because the service reference is null or the service is not running.
     */
    public void connectAlarmServer() {
    	ValtaBexApplication.MyLog("e", "mqtt", "ConnectAlarmServer");
    	
    	SharedPreferences settings = getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isConnect", "1");
		editor.commit();
		
		ValtaBexApplication.MyLog("i", "",
				"Dbg-------warningsetting----2--" + mBoundService);	
		if (mBoundService != null && isServiceRunning(MQTTService.class.getName())) {
			ValtaBexApplication.MyLog("i", "", "Dbg--------connect----");
			mBoundService.connect();
		}
    }
    
    /**
     * Records isConnect "0" in the same preferences; disconnect() runs only when the reference is
     * set and the service is running.
     */
    public void disconnectAlarmServer() {
    	ValtaBexApplication.MyLog("e", "mqtt", "DisconnectAlarmServer");
    	
    	SharedPreferences settings = getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("isConnect", "0");
		editor.commit();
		
		ValtaBexApplication.MyLog("i", "",
				"Dbg-------warningsetting----3--" + mBoundService);			
		if (mBoundService != null && isServiceRunning(MQTTService.class.getName())) {
			ValtaBexApplication.MyLog("i", "", "Dbg--------disconnect----");
			mBoundService.disconnect();
		}
    }

    /**
     * Compares class names against every running service the ActivityManager reports;
     * Integer.MAX_VALUE asks for all of them.
     */
    public boolean isServiceRunning(String serviceClassName) {
		final ActivityManager activityManager = (ActivityManager) getApplicationContext()  
				.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if (runningServiceInfo.service.getClassName().equals(
					serviceClassName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bases its decisions on PushMessageService2, not MQTTService. When enabled and already
	 * running, it stops then starts again so the services pick up current settings. When enabled
	 * and not running, it only starts. When disabled, it stops only if running.
	 */
	public void startOrStopAlarmServer() {
		
		boolean isStartAlarmCenterService = SystemParameterUtil.isStartAlarmCenterService(mContext);
		ValtaBexApplication.MyLog("mlog", "", 
				"Dbg----isStartAlarmCenterService-----"+ isStartAlarmCenterService);

		if (isStartAlarmCenterService) {
			ValtaBexApplication.MyLog("mlog", "", "Dbg-----startalarmservice-----"
							+ isServiceRunning(MQTTService.class.getName()));
			if (!isServiceRunning(PushMessageService2.class.getName())) {
				ValtaBexApplication.MyLog("mlog", "", "Dbg-------isServiceRunning----false");
				starMessagePushService();
			} else {
				ValtaBexApplication.MyLog("mlog", "", "Dbg-------isServiceRunning----true restart");
				stopMessagePushService();
				starMessagePushService();
			}

		} else {
			if (isServiceRunning(PushMessageService2.class.getName())) {
				ValtaBexApplication.MyLog("mlog", "", "Dbg-------isServiceRunning----true");
				stopMessagePushService();
			}
		}
	}
			
	/**
	 * When connecting, the current device ID is stored first, and any existing session is
	 * disconnected before connecting again, so the session uses the fresh ID.
	 */
	public void connectOrDisconAlarmCenter() {
		boolean isConnectAlarmCenter = SystemParameterUtil.isConnectAlarmCenter(mContext);
		ValtaBexApplication.MyLog("i", "", "Dbg----isConnectAlarmCenter----"+ isConnectAlarmCenter);		
		if (isConnectAlarmCenter) {
			ValtaBexApplication.MyLog("e", "myu", "warning setting connectAlarmServer");
			SharedPreferences settings = getSharedPreferences("useraccount_account.org.mosquitto.android.mqtt", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("deviceID", getLocaldeviceId(mContext));
			editor.commit();
			disconnectAlarmServer();
			connectAlarmServer();
		} else {
			disconnectAlarmServer();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		ValtaBexApplication.MyLog("e", "myu", "onActivityResult " + requestCode + " " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Result 77777 from the server settings screen is passed on to this activity's caller, and
		// this screen closes too.
		if (requestCode == 1 && resultCode == 77777) {
			setResult(77777);
			finish();
			return;
		}
	}
	
	// Returns the offset of the first start code after HEAD_OFFSET, or 0 if there is none.
	static int findHead(byte[] buffer, int len) {
		int i;
		for (i = HEAD_OFFSET; i < len; i++) {
			if (checkHead(buffer, i))
				break;
		}
		if (i == len) {
			i = 0;
		} else if (i == HEAD_OFFSET) {
			i = 0;
		}
		return i;
	}

	/**
	 * Matches the four-byte 00 00 00 01 or three-byte 00 00 01 start code. It reads up to offset +
	 * 3, so the caller's array must extend that far past offset.
	 */
	static boolean checkHead(byte[] buffer,int offset) {
		// 00 00 00 01 or 00 00 01
		if  ((buffer[offset] == 0x00 && buffer[offset+1] == 0x00 && buffer[offset+2] == 0x00 && buffer[offset+3] == 0x01) || (buffer[offset] == 0x00 && buffer[offset+1] == 0x00 && buffer[offset+2] == 0x01))
			return true;
		else
			return false;
			
	}
	
	/**
	 * Waits up to 100 µs for an input slot. If one is free, it copies the unit in and queues it
	 * with presentation time 0; if none is free, the unit is dropped. It then renders every ready
	 * output buffer to the configured surface, waiting 100 µs for the first and not at all
	 * afterwards. It always returns true.
	 */
	public boolean onFrame( byte[] buf, int offset, int length )
	{
		Log.e("Media", "onFrame start");
		Log.e("Media", "onFrame Thread:" + Thread.currentThread().getId());

		ByteBuffer[] inputBuffers = mH264Decoder.getInputBuffers();
		int inputBufferIndex = mH264Decoder.dequeueInputBuffer(100);
		Log.e("Media", "onFrame index:" + inputBufferIndex );
		if (inputBufferIndex >= 0)
		{
			ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode dequeueInputBuffer " + inputBufferIndex);
			ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
			inputBuffer.clear();
			inputBuffer.put(buf, offset, length);
			mH264Decoder.queueInputBuffer(inputBufferIndex, 0, length, 0, 0);
			mCount++;
		}
		
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int outputBufferIndex = mH264Decoder.dequeueOutputBuffer(bufferInfo, 100);
		ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode dequeueOutputBuffer " + outputBufferIndex);
		
		while (outputBufferIndex >= 0) {
			ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode ok");
			mH264Decoder.releaseOutputBuffer(outputBufferIndex, true);
			outputBufferIndex = mH264Decoder.dequeueOutputBuffer(bufferInfo, 0);
		}		
		
		Log.e("Media", "onFrame end");
		return true;
	}

	
	/**
	 * Milliseconds the test worker sleeps between asset reads.
	 */
	int TIME_INTERNAL = 30;
	int mCount = 0;
	
	/**
	 * Runs on a worker thread. It creates and starts a 1920x1080 AVC decoder, then reads the test
	 * asset in chunks of up to 100000 bytes into a 200000-byte accumulation buffer. It cuts that
	 * buffer at start codes and passes each complete unit to onFrame. Reading stops when
	 * available() reports 0; the wait dialog is then cleared on the UI thread.
	 */
	public void TestH264Decode() {
		
		ValtaBexApplication.MyLog("mlog", "myu", "TestH264Decode");
		
		SurfaceView tmpSurfaceView = null;
				
		Thread workThread = new Thread(new Runnable() {

            @Override
            public void run() {
            
                try {                
	                String dataUpload = "";
	                dataUpload += System.currentTimeMillis() + ":" + "Start H264 Decoder testing" +"\r\n";
	                dataUpload += System.currentTimeMillis() + ":" + "new H264 Decoder - start" +"\r\n";

	                mH264Decoder = MediaCodec.createDecoderByType("video/avc");
                    ValtaBexApplication.MyLog("mlog", "myu", "mH264Decoder " + mH264Decoder);
	                dataUpload += System.currentTimeMillis() + ":" + "new H264 Decoder - end" +"\r\n";
	                dataUpload += System.currentTimeMillis() + ":" + "open H264 Decoder - start" +"\r\n";
	                {

	                    ValtaBexApplication.MyLog("mlog", "myu", "mH264Decoder a " + mH264Decoder);
	                    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
	                    mH264Decoder.configure(mediaFormat, tmpSurfaceView.getHolder().getSurface(), null, 0);
	                    ValtaBexApplication.MyLog("mlog", "myu", "mH264Decoder configure" + mH264Decoder);
	                    mH264Decoder.start();
	                    ValtaBexApplication.MyLog("mlog", "myu", "mH264Decoder start " + mH264Decoder);
	                    
	                	InputStream is = null;
	                	boolean readflag = true;
	    				int count = 0;
	    				int h264Read = 0;
	    				
	    				try {
	                        is = getAssets().open("test1080.h264");
	                    } catch (FileNotFoundException e1) {
	                        e1.printStackTrace();
	                    }

	    				int buflen = 100000;
	    				int framelen = 200000;
	    				int frameoff = 0;
	    				byte[] buf = new byte[buflen];
	    				byte[] frametmp = new byte[framelen];

	                    while(!Thread.interrupted() && readflag) {

	                        try {

	                            int available = is.available();

	                            if (available > 0) {
	                                count = is.read(buf);
	    							Log.i("count", count + "");
	    							h264Read += count;
	    			                Log.d("Read", "count:" + count + " h264Read:" + h264Read);
	                                // When a chunk would not fit, the buffered bytes are discarded
	                                // and the chunk starts a fresh buffer. Example: frameoff
	                                // 150000 plus count 60000 is 210000, not below 200000, so the
	                                // chunk is stored at 0 and frameoff becomes 60000.
	                                if((frameoff + count) < framelen )
	                                {
	                                	System.arraycopy(buf, 0, frametmp, frameoff, count);
	                                	frameoff = frameoff + count;
	                                }
	                                else
	                                {
	                                	frameoff = 0;
	                                	System.arraycopy(buf, 0, frametmp, frameoff, count);
	                                	frameoff = frameoff + count;
	                                }

	                                int head = findHead(frametmp, frameoff);
	                                Log.i("find head", " Head:" + head );
	                                // Repeats while a split point exists. Example: frameoff 150000
	                                // and head 40000 send bytes 0..39999 to onFrame, then move the
	                                // remaining 110000 bytes to the front of a new array before
	                                // searching again.
	                                while (head > 0)
	                                {
	                                    // If the buffer does not begin with a start code, the loop
	                                    // ends and more data is appended before trying again.
	                                    if(checkHead(frametmp, 0))//Check the first byte is head
	                                    {
	                                		boolean flag = onFrame(frametmp, 0, head);

	                                		if(flag)
	                                		{
	                                			byte[] temp = frametmp;
	                                			frametmp = new byte[framelen];
	                                			System.arraycopy(temp, head, frametmp, 0, frameoff - head);
	                                			frameoff = frameoff - head;
	                                			Log.e("Check", "is Head:" + head );			                			
	                                			head = findHead(frametmp, frameoff);
	                                		}
	                                }
	                                	else
	                                	{
	                                    	head = 0;
	                                	}
	                                }
	                                Log.d("loop", "end loop");
	    							} 
	                            else {
	                                readflag = false;
	                            }

	    			        } catch (Exception e1) {
	    			            try {
	    			                e1.printStackTrace();
	    			            } catch (Exception e2) {
	    			                e2.printStackTrace();
	    			            }
	    			        }

	                        try {
	                            // Sleeps after every read attempt, including failed ones, so the
	                            // loop reads at most one chunk per TIME_INTERNAL ms.
	                            Thread.sleep(TIME_INTERNAL);
	                        } catch (InterruptedException e) {

	                        }
	                    }
	                }

                } catch (Exception e) {
                	ValtaBexApplication.MyLog("myu", "mlog", "TestH264Decode exception " + Log.getStackTraceString(e));
                }

                AccountSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips touching the dialog when the activity is already finishing.
						if (!AccountSettingActivity.this.isFinishing())
						{
							isProgress = false;
							setUIToWait(false);
						}
					}
				});
            }
        });

    workThread.start();

	}
	
	/**
	 * Same test through the H264Decoder class instead of MediaCodec. It shows the wait dialog,
	 * opens the decoder where 0 means success, and feeds the asset in 512-byte reads. It counts
	 * calls that return a positive value into a shared output buffer, and closes the decoder only
	 * after a successful open.
	 */
	public void TestH264Decode_() {
		
		ValtaBexApplication.MyLog("mlog", "myu", "TestH264Decode");
		
		isProgress = true;
		setUIToWait(true);		
				
		Thread workThread = new Thread(new Runnable() {

            @Override
            public void run() {
            
                String dataUpload = "";
                dataUpload += System.currentTimeMillis() + ":" + "Start H264 Decoder testing" +"\r\n";
                dataUpload += System.currentTimeMillis() + ":" + "new H264 Decoder - start" +"\r\n";
                H264Decoder mH264Decoder = new H264Decoder();
                dataUpload += System.currentTimeMillis() + ":" + "new H264 Decoder - end" +"\r\n";
                dataUpload += System.currentTimeMillis() + ":" + "open H264 Decoder - start" +"\r\n";
                int re = mH264Decoder.OpenDecoder(0);
                dataUpload += System.currentTimeMillis() + ":" + "open H264 Decoder - end:" + re +"\r\n";
                if (re == 0) {
                	InputStream is;
                    try {                    	
                        dataUpload += System.currentTimeMillis() + ":" + "open test1080.h264 - start" +"\r\n";
                        is = getAssets().open("test1080.h264");
                        dataUpload += System.currentTimeMillis() + ":" + "open test1080.h264 - end:" + is +"\r\n";
                        int numDecoded = 0;
                        long timeStartDecode = System.currentTimeMillis();
                        if( is != null )
                        {
                        	
                            byte [] buf = new byte[6220800];
                            int retRead = 0;
                            do
                            {
                            	byte [] fileBytes = new byte[512];
                                // A read returning 0 simply loops again; only -1 ends the loop.
                                retRead = is.read( fileBytes );
                                if (retRead > 0) {
	                                
	                                int retDecode = mH264Decoder.Decode(fileBytes, buf);
	                                if( retDecode > 0 ) {

	                                	numDecoded++;
	                                    dataUpload += System.currentTimeMillis() + ":" + 
	                                           "numDecoded: "+ numDecoded +"\r\n";
	                                	ValtaBexApplication.MyLog("mlog", "myu", "numDecoded: " + numDecoded);
	                                }
                                }
                            }
                            while( retRead != -1 );
                            long timeEndDecode = System.currentTimeMillis();
                            long timeUse = timeEndDecode-timeStartDecode;
                            dataUpload += System.currentTimeMillis() + ":" + 
                                           "decode time: "+ timeUse + "ms decode fps:" + (double)numDecoded / (double)(timeUse/1000)     +"\r\n";
                            dataUpload += System.currentTimeMillis() + ":" + "close test1080.h264 - start" +"\r\n";
                            is.close();
                            dataUpload += System.currentTimeMillis() + ":" + "close test1080.h264 - end" +"\r\n";
                        }
                    }
                    catch (Exception e) {
                    	ValtaBexApplication.MyLog("mlog", "myu", "test h264 decode exception " + Log.getStackTraceString(e));
                    }

                    dataUpload += System.currentTimeMillis() + ":" + "close H264 Decoder - start" +"\r\n";
                    mH264Decoder.CloseDecoder();
                    dataUpload += System.currentTimeMillis() + ":" + "close H264 Decoder - end:" + "" +"\r\n";
                }
                dataUpload += System.currentTimeMillis() + ":" + "End H264 Decoder testing" + "\r\n";
                
                AccountSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!AccountSettingActivity.this.isFinishing())
						{
							isProgress = false;
							setUIToWait(false);
						}
					}
				});
            }
        });
		
		workThread.start();
	}
        
}
