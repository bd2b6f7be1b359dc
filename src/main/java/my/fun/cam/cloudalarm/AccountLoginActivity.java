/*
 * Runs the login screen. onCreate restores the saved account, the country and, with auto login,
 * the password; it then either shows the first-use server dialog or starts ServerListTask. Each
 * request method raises the static requestSeq, sets isProgress, shows the wait dialog and runs the
 * network call on its own thread. That thread posts the outcome to LoginHandler, with arg1 as the
 * result and arg2 as the sequence the request started with. A reply whose arg2 no longer equals
 * requestSeq belongs to a request that was superseded or left with Back.
 */
package my.fun.cam.cloudalarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.example.androidalarmtarget_account.MQTTService;
import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.UserSysClient;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * The login screen (launcher). Its messages are handled by LoginHandler; replies of
 * the worker threads carry the request sequence in arg2.
 */
public class AccountLoginActivity extends Activity {

	/**
	 * Static, so other code such as a test can poll it. Each place here that calls
	 * setUIToWait(true) sets it true just before.
	 */
	static boolean isProgress = false;
	/**
	 * Raised by each request and by Back on the wait dialog. For example, a login tagged 5 whose
	 * wait is left with Back makes this 6, so its reply no longer matches.
	 */
	static int requestSeq = 0;
	/**
	 * Holds the sequence of the latest login alone. A later validation-code request raises
	 * requestSeq but does not change this value.
	 */
	static int requestSeqLogin2 = 0;
	/** The MQTT service; the app runs with serviceMerged = 1, so nothing binds it. */
	static MQTTService mBoundService = null;
	static ServiceConnection mConnection = null;

	LoginHandler handler;
	Context mContext;
	EditText editAccount;
	EditText editPassword;
	SQLHelper SQLHelper;
	SQLiteDatabase db;
	int isAutoLoginTry = 0;
	boolean isUpgradeShow = false;
	boolean isUpgrade = false;
	String selectedCountryCode = "CN";
	final String[] listCountryCode = ValtaBexApplication.supportedCoutry;
	int mywhichserver;
	String autoSeq = "";
	String savepath = "";
	String updatedes = "";
	private ProgressDialog progressDialog = null;
	/**
	 * Built when the activity object is constructed, so ValtaBexApplication.mContext must already
	 * be set. The two arrays differ only in which server carries the recommend suffix.
	 */
	final String[] serverName0 = new String[] {
			ValtaBexApplication.mContext.getString(R.string.my_china_server) + ValtaBexApplication.mContext.getString(R.string.my_recommend),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server) };
	final String[] serverName1 = new String[] {
			ValtaBexApplication.mContext.getString(R.string.my_china_server),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server) + ValtaBexApplication.mContext.getString(R.string.my_recommend) };

	class MyBitmap {
		Bitmap tmpBMP;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login);
		mContext = this;
		handler = new LoginHandler(this);
		v_login.getInstance().activity = this;
		SQLHelper = new SQLHelper(this);
		db = SQLHelper.getWritableDatabase();
		// Read before the first-use dialog below, which takes both the name array and the preset
		// entry from it.
		mywhichserver = SystemParameterUtil.getServerIndex(this);
		editAccount = (EditText) findViewById(R.id.editText1);
		editPassword = (EditText) findViewById(R.id.editText2);
		editAccount.setText(SystemParameterUtil.getAccount(this));
		// the password is remembered only while auto login is on
		((CheckBox) findViewById(R.id.checkBox1)).setChecked(SystemParameterUtil.isAutoLogin(this));
		if (SystemParameterUtil.isAutoLogin(this))
			editPassword.setText(SystemParameterUtil.getPassword(this));
		// set here: AutoCompleteTextView cannot take android:onClick from a layout
		findViewById(R.id.autoCompleteTextView1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				OnClickCountry(view);
			}
		});

		// the stored country, else the locale's, else China
		int country = Arrays.asList(listCountryCode).indexOf(SystemParameterUtil.getCountry(this));
		// indexOf gives -1 for a code not in the list. If the locale's code is also absent,
		// Math.max below falls back to index 0.
		if (country < 0)
			country = Arrays.asList(listCountryCode).indexOf(Locale.getDefault().getCountry());
		// Calls the country listener directly, as if that row had been picked, with no dialog.
		new CountryClick(this).onClick(null, Math.max(country, 0));

		if (SystemParameterUtil.isFirstUse(this) == 1) {
			String[] serverName = mywhichserver == 0 ? serverName0 : serverName1;
			Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog_select_server);
			// Back cannot close this dialog; only the OK and exit buttons, button2 and button1,
			// lead on.
			dialogView.setCancelable(false);
			EditText textView = (EditText) dialogView.findViewById(R.id.editText1);
			// Any index other than 0 shows entry 1, so an index above 1 cannot run past the
			// two-entry array.
			textView.setText(serverName[mywhichserver == 0 ? 0 : 1]);
			dialogView.findViewById(R.id.button3).setOnClickListener(new ServerChoiceListClick(handler, serverName, textView));
			dialogView.findViewById(R.id.button2).setOnClickListener(new ServerChoiceOkClick(handler, dialogView));
			dialogView.findViewById(R.id.button1).setOnClickListener(new ServerChoiceExitClick(handler, dialogView));
			dialogView.show();
		} else {
			// Set before the thread starts, so a poller never sees a gap between the request and
			// the wait.
			isProgress = true;
			setUIToWait(true);
			new Thread(new ServerListTask(handler)).start();
		}
	}

	/**
	 * Clears the first-use flag, so later starts skip the server dialog. Message 823742 is queued
	 * for the main thread before the update-check thread starts.
	 */
	void createStart2(int n) {
		SystemParameterUtil.SetFirstUse(getApplicationContext(), 0);
		if (n == 1 && SystemParameterUtil.isAutoLogin(getApplicationContext())) {
			isAutoLoginTry = 1;
			handler.sendEmptyMessage(823742);
		}
		// the update check, as after a server choice
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				v_login.getInstance().CheckUpdate();
			}
		}).start();
	}

	/**
	 * Dismisses an open wait dialog before showing a new one, so waits never stack.
	 */
	void setUIToWait(boolean doWait) {
		if (doWait) {
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout tmpLayout = new LinearLayout(this);
			tmpLayout.addView(new ProgressBar(this));
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(tmpLayout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					// Only the first Back event counts. Raising requestSeq marks the pending reply
					// as stale, while its thread keeps running.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
	 * GETs the server list from the name server into collection: 0, or an ERROR_CODE value.
	 */
	static int GetServerCollection(String nameServer, UserClientServerCollection collection) {
		JSONObject answer = ValtaBexApplication.WebRequest(
				"http://" + nameServer + ":8080/ProviceCenter/ServerCollection", null);
		// A missing result counts as 0, so the answer is parsed as the server list. A nonzero
		// result is returned without parsing.
		int result = answer.optInt("result", 0);
		return result != 0 ? result : collection.Parse(answer.toString());
	}

	/**
	 * Creates one shared client, reading both addresses from settings only on that first call;
	 * later calls reuse it.
	 */
	private UserSysClient getUserSysClient() {
		if (ValtaBexApplication.mUserSysClient == null)
			ValtaBexApplication.mUserSysClient = new UserSysClient(
					SystemParameterUtil.getAccountServerAddress(getApplicationContext()),
					SystemParameterUtil.getAccountServerAddress2(getApplicationContext()), null, null);
		return ValtaBexApplication.mUserSysClient;
	}

	public void OnClickLogin(View view) {
		AutoLogin();
	}

	/**
	 * Logs in with the two fields on a worker thread; the result comes back as message 1001
	 * (1004 when this terminal is not bound yet).
	 */
	void AutoLogin() {
		// The value is copied into the final local seq, so the thread reports the sequence of this
		// click and not a later one.
		requestSeq += 1;
		requestSeqLogin2 = requestSeq;
		final int seq = requestSeq;
		String account = editAccount.getText().toString().trim();
		final String password = editPassword.getText().toString().trim();
		final String country = selectedCountryCode;
		// a phone-number account is sent with its dialling code in front
		final String name = AccountRegisterActivity.isValidPhoneNumber(account)
				? ValtaBexApplication.GetCountryZipCode(country) + account : account;
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				UserSysClient client = getUserSysClient();
				int ret = client.RequestUserLogin2(name, password,
						ValtaBexApplication.getLocaldeviceId(mContext), country);
				// arg1 holds the result and arg2 the sequence. obj, and the switch to 1004 when
				// abnormalDev is 1, are set only on success.
				Message msg = handler.obtainMessage(1001, ret, seq);
				if (ret == 0) {
					// Credentials are kept only after a successful login, and the password is
					// stored only while auto login is on.
					ValtaBexApplication.currentAccount = name;
					ValtaBexApplication.currentPassword = password;
					if (SystemParameterUtil.isAutoLogin(getApplicationContext()))
						SystemParameterUtil.setPassword(getApplicationContext(), password);
					SystemParameterUtil.setCountry(getApplicationContext(), country);
					msg.obj = client.getAbnormalDev();
					if (client.getAbnormalDev() == 1)
						msg.what = 1004;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the validation-code picture; the result comes back as message 1000.
	 */
	void StartRequestCode() {
		requestSeq += 1;
		final int seq = requestSeq;
		final String account = editAccount.getText().toString().trim();
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				ByteArrayOutputStream image = new ByteArrayOutputStream();
				int ret = getUserSysClient().RequestValidateCode(account, image);
				Message msg = handler.obtainMessage(1000, ret, seq);
				if (ret == 0) {
					MyBitmap code = new MyBitmap();
					// decodeByteArray returns null for bytes it cannot decode, so obj may carry a
					// MyBitmap whose tmpBMP is null.
					code.tmpBMP = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
					msg.obj = code;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void OnClickAutoLogin(View view) {
		boolean on = ((CheckBox) view).isChecked();
		SystemParameterUtil.setAutoLogin(getApplicationContext(), on);
		// Clearing the stored password means that turning auto login back on later does not bring
		// the old password back.
		if (!on)
			SystemParameterUtil.setPassword(getApplicationContext(), "");
	}

	public void OnClickForgetPassword(View view) {
		Intent intent = new Intent(this, AccountFindPWDActivity.class);
		intent.putExtra("account", editAccount.getText().toString().trim());
		startActivity(intent);
	}

	public void OnClickCountry(View view) {
		// The country codes themselves are the list items, and the pick goes to CountryClick.
		new AlertDialog.Builder(this).setItems(listCountryCode, new CountryClick(this)).show();
	}

	public void OnClickSelectServer(View view) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.my_select_server)
				.setItems(mywhichserver == 0 ? serverName0 : serverName1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts no thread: the chosen row goes out in arg1, with the current
						// requestSeq in arg2.
						handler.sendMessage(handler.obtainMessage(3435345, which, requestSeq));
					}
				})
				.show();
	}

	String getLocalLanguage_small() {
		return SystemParameterUtil.getLocalLanguage_small();
	}
}
