/*
 * Keeps the app's settings, server addresses and a few flags, reading and writing them through
 * static methods that each take a Context. Simple flags and numbers live only in the default
 * SharedPreferences. Many server addresses, the server index, country, first-use flag and last
 * alarm type are stored in two ways. When SDPath is non-empty they go to small text files under
 * SDPath; otherwise they go to preference keys. A setter and its getter must see the same SDPath,
 * because a value written to one store is never read from the other. getServerIndex feeds
 * getNameServerAddress and the fallback addresses in the account-server getters.
 */
package my.fun.cam.cloudalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Holds only static members; every method looks up the default SharedPreferences again on each
 * call instead of caching them.
 */
public class SystemParameterUtil {

	/**
	 * Read once when the class is loaded; its length alone decides, in every dual-store method,
	 * whether the file store or the preference store is used.
	 */
	static final String SDPath = ValtaBexApplication.getSDcardPath();
	
	/**
	 * The stored string "0" gives "png"; any other value gives "jpg", including the missing-key
	 * default "". The value is logged before mapping.
	 */
	public static String getSnapFormat(Context context){
		String format = PreferenceManager.getDefaultSharedPreferences(context).getString("snap_format", "");
		ValtaBexApplication.MyLog("i", "snap", "snap format : "+format);
		return format.equals("0") ? "png" : "jpg";
	}
	
	/**
	 * Same mapping as getSnapFormat: "0" gives "H264", anything else, including an unset key,
	 * gives "H263".
	 */
	public static String getRecordFormat(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("record_format", "").equals("0") ? "H264" : "H263";
	}
	
	/**
	 * Ignores the context and preferences and always returns false.
	 */
	public static  boolean isDisplay3GSignal(Context context){
		return false;
	}
	
	public static  boolean isDisplayMediaRate(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("display_media_rate", true);
	}
	
	public static  boolean isDisplaySettingDialog(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("display_setting_dialog", true);
	}
	
	/**
	 * commit() writes synchronously on the calling thread, so the new value is visible to the next
	 * read as soon as this returns.
	 */
	public static void setDisplaySettingDialog(Context context,boolean TorF) {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putBoolean("display_setting_dialog",TorF);
		mEditor.commit();
	}
	
	public static boolean isAutoLogin(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("auto_login",false);
	}
	
	public static  void setAutoLogin(Context context,boolean TorF) {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putBoolean("auto_login",TorF);
		mEditor.commit();

	}
	
	public static  boolean isP2P(Context context){//是否选择P2P传输。
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("P2P",true);	
	}
	
	public static void setP2P(Context context, boolean TorF){
		ValtaBexApplication.MyLog("e", "myu", "setP2P "+TorF);
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putBoolean("P2P",TorF);
		mEditor.commit();
	}

	/**
	 * Defaults to 1 when no sound has been saved; setAlarmSound stores the int unchanged, with no
	 * range check.
	 */
	public static int getAlarmSound(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("AlarmSound", 1);
	}
	
	public static void setAlarmSound(Context context, int alarmSound){
		ValtaBexApplication.MyLog("e", "myu", "alarmSound "+alarmSound);
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putInt("AlarmSound",alarmSound);
		mEditor.commit();
	}
	
	public static  boolean isReceiveWarningInfo(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("inform_warning", true);
	}
	
	public static  boolean isHomeWarningSound(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("warning_sound", true);
	}
	
	public static  boolean isHomeWarningVibrate(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("warning_vibrate", true);
	}
	
	/**
	 * The count is kept as a string, for example "3", and parsed on every call.
	 */
	public static int getDownloadConrrencys(Context context){
		String numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("download_concurrencys", "1");
		// A stored value that is not a decimal integer makes parseInt throw NumberFormatException
		// to the caller.
		return Integer.parseInt(numStr);
	}
	
	/**
	 * Maps the server index to a fixed host name; the index comes from getServerIndex, so it may
	 * come from the index file or the preferences, or default by locale.
	 */
	public static String getNameServerAddress(Context context){
		String numStr = "";
		int serverIndex = SystemParameterUtil.getServerIndex(context);
		
		ValtaBexApplication.MyLog("mlog", "myu", "getNameServerAddress serverIndex "+serverIndex);
		
		// numStr is still empty at this point, so the index branch below always runs.
		if(numStr.length() == 0){
			// Only indexes 0 to 3 match a host; any other stored index, such as 7, falls through
			// and the method returns "".
			if (serverIndex == 0)
				numStr = "ns-zone0.example";
			else if (serverIndex == 1)
				numStr = "ns-zone1.example";
			else if (serverIndex == 2)
				numStr = "ns-zone2.example";
			else if (serverIndex == 3)
				numStr = "ns-zone3.example";
		}
		
		return numStr;
	}
	
	/**
	 * This writes NameServer.txt or the key "ns_server_ip", but getNameServerAddress reads neither
	 * and derives its result only from the server index.
	 */
	public static void SetNameServerAddress(Context context, String server_ip){
				
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/NameServer.txt";
			
			try{
				
				RandomAccessFile tmpFile;
				
				File LastLoginInfoFile = new File(AutoPath);
				
				// Deleting and recreating the file makes sure the new value replaces the old one
				// completely instead of overwriting only its first bytes.
				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();			
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}		
				
				// The file was just recreated empty, so seeking to its length puts the write
				// position at 0.
				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
                tmpFile.seek(tmpFile.length());
				// writeBytes keeps only the low eight bits of each char, so the file holds one
				// byte per character and anything outside Latin-1 is altered.
				tmpFile.writeBytes("" + server_ip);
                if (tmpFile != null) {
                	tmpFile.close();
                }
				
			} catch (IOException e) {
				// An I/O failure is printed and swallowed; the caller is not told, and the
				// preference fallback below is not used instead.
				e.printStackTrace();
			}
			
	}else{
		
			// Reached only when SDPath is empty.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("ns_server_ip", server_ip);
			editor.commit();
		
	}
}

	/**
	 * Has no preference branch: when SDPath is empty nothing is stored, and getServerList then
	 * returns "".
	 */
	public static void SetServerList(Context context, String server_ip){

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/TmpServerList.txt";

			try{

				RandomAccessFile tmpFile;

				File LastLoginInfoFile = new File(AutoPath);

				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}

				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
				tmpFile.seek(tmpFile.length());
				tmpFile.writeBytes("" + server_ip);
				if (tmpFile != null) {
					tmpFile.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads AccountServer1.txt when SDPath is set, otherwise the "account_server_ip" key, and
	 * falls back to a fixed address chosen by server index when the result is empty.
	 */
	public static String getAccountServerAddress(Context context){
		String numStr = "";
		
		// A missing file raises FileNotFoundException, which is printed and leaves numStr as "",
		// so the index fallback below applies.
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/AccountServer1.txt";

			try{
				
				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				// Only the last line of the file survives the loop; the setters write a single
				// line with no newline, so normally there is exactly one.
				while((st = mBufferedReader.readLine()) != null){
					numStr = st;
				}
				mBufferedReader.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			// The preference default is the application's serverAddress field, so the index
			// fallback applies only if that field or the stored value is empty.
			numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("account_server_ip", ValtaBexApplication.serverAddress);
		}
		
		// Index 1 and index 0 each get their own fallback, and getServerIndex is called again for
		// each test; any other index leaves the result "".
		if(numStr.length() == 0){
			if(SystemParameterUtil.getServerIndex(context) == 1){
				numStr = "203.0.113.2";
			}
			else if(SystemParameterUtil.getServerIndex(context) == 0){
				numStr = "203.0.113.1";
			}
		}
		
		return numStr;
	}
	
	/**
	 * Same flow as getAccountServerAddress but with AccountServer2.txt and "account_server_ip2";
	 * only the index 1 fallback differs, while index 0 falls back to the same address.
	 */
	public static String getAccountServerAddress2(Context context){
		String numStr = "";
		
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/AccountServer2.txt";
			try{
				
				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){
					numStr = st;
				}
				mBufferedReader.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("account_server_ip2", ValtaBexApplication.serverAddress);
		}
		
		if(numStr.length() == 0){
			if(SystemParameterUtil.getServerIndex(context) == 1){
				numStr = "203.0.113.3";
			}
			else if(SystemParameterUtil.getServerIndex(context) == 0){
				numStr = "203.0.113.1";
			}
		}
		
		return numStr;
	}

	/**
	 * Reads only the file written by SetServerList and returns its last line, or "" when SDPath is
	 * empty or the file is absent.
	 */
	public static String getServerList(Context context){
		String numStr = "";

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/TmpServerList.txt";
			try{

				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){
					numStr = st;
				}
				mBufferedReader.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return numStr;
	}
	
	/**
	 * Single-store value: always preferences, defaulting to the application's serverAddress when
	 * the key is unset.
	 */
	public static String getServerIP(Context context){
		String numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("server_ip", ValtaBexApplication.serverAddress);
		return numStr;
	}

	/**
	 * An empty string is ignored, so a stored address is never cleared through here; a null
	 * argument throws NullPointerException at length().
	 */
	public static void setMessageServerIP1(Context context, String server_ip){
		if(server_ip.length()>0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("message_server_ip1", server_ip);
			editor.commit();
		}
	}

	/**
	 * Also written as a side effect of setPushServerIP, which keeps it in step with the primary
	 * push address.
	 */
	public static String getMessageServerIP1(Context context){
		String numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("message_server_ip1", "");
		return numStr;
	}

	public static void setMessageServerIP2(Context context, String server_ip){
		if(server_ip.length()>0) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("message_server_ip2", server_ip);
			editor.commit();
		}
	}

	public static String getMessageServerIP2(Context context){
		String numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("message_server_ip2", "");
		return numStr;
	}
	
	/**
	 * Unlike the message-server setters, stores the argument even when empty.
	 */
	public static void setServerIP(Context context, String server_ip){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("server_ip", server_ip);
		editor.commit();
	}
	
	/**
	 * Writes AccountServer1.txt or "account_server_ip", the same stores getAccountServerAddress
	 * reads, so the two must see the same SDPath.
	 */
	public static void setAccountServerIP(Context context, String server_ip){

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/AccountServer1.txt";
			
			try{

				RandomAccessFile tmpFile;
				
				File LastLoginInfoFile = new File(AutoPath);
				
				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();			
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}		
				
				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
                tmpFile.seek(tmpFile.length());
				tmpFile.writeBytes("" + server_ip);
                if (tmpFile != null) {
                	tmpFile.close();
                }
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}else{
		
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("account_server_ip", server_ip);
			editor.commit();
		
	}
}
	
	/**
	 * Counterpart of setAccountServerIP for AccountServer2.txt and "account_server_ip2", read back
	 * by getAccountServerAddress2.
	 */
	public static void setAccountServerIP2(Context context, String server_ip){

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/AccountServer2.txt";
			try{

				RandomAccessFile tmpFile;
				
				File LastLoginInfoFile = new File(AutoPath);
				
				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();			
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}		
				
				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
                tmpFile.seek(tmpFile.length());
				tmpFile.writeBytes("" + server_ip);
                if (tmpFile != null) {
                	tmpFile.close();
                }
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
	}else{
		
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("account_server_ip2", server_ip);
			editor.commit();
		
	}
	
}
	
	/**
	 * Stored as a string with default "120"; a non-numeric stored value makes parseInt throw
	 * NumberFormatException.
	 */
	public static int getRecordTime(Context context){
		String timeStr = PreferenceManager.getDefaultSharedPreferences(context).getString("record_time", "120");
		ValtaBexApplication.MyLog("i","pref","pref record_time : "+timeStr);	
		return Integer.parseInt(timeStr);
	}	

	/**
	 * Returns "" when nothing has been stored; there is no fallback address.
	 */
	public static String getAlarmServerIP(Context context){
		String alarmserverip = PreferenceManager.getDefaultSharedPreferences(context).getString("alarm_serverip", "");
		return alarmserverip;
	}

	public static void setAlarmServerIP(Context context, String server_ip){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("alarm_serverip", server_ip);
		editor.commit();
	}

	public static String getUpdateServerIP(Context context){
		String alarmserverip = PreferenceManager.getDefaultSharedPreferences(context).getString("update_server_ip", "");
		return alarmserverip;
	}

	public static void setUpdateServerIP(Context context, String server_ip){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("update_server_ip", server_ip);
		editor.commit();
	}

	/**
	 * Reads PushServer1.txt when SDPath is set, otherwise "push_server_ip"; a missing file or key
	 * yields "".
	 */
	public static String getPushServerIP(Context context){
		String numStr = "";
		
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/PushServer1.txt";
			try{
				
				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){
					numStr = st;
				}
				mBufferedReader.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			// Unlike the account-server getters, there is no index-based fallback here, so an
			// unset push address stays "".
			numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("push_server_ip", "");
		}
		
		return numStr;
	}
	
	public static String getPushServerIP2(Context context){
		String numStr = "";
		
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/PushServer2.txt";
			try{
				
				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){
					numStr = st;
				}
				mBufferedReader.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			numStr = PreferenceManager.getDefaultSharedPreferences(context).getString("push_server_ip2", "");
		}
		
		return numStr;
	}
	
	/**
	 * A null or empty address is rejected before anything is written, which also protects
	 * setMessageServerIP1 below from a null argument.
	 */
	public static void setPushServerIP(Context context, String server_ip){
		if(server_ip != null && server_ip.length()>0) {

			if(SDPath.length()>0){
				String AutoPath = SDPath + "/thinkure_/PushServer1.txt";

				try{

					RandomAccessFile tmpFile;

					File LastLoginInfoFile = new File(AutoPath);

					if(!LastLoginInfoFile.exists()){
						LastLoginInfoFile.createNewFile();
					} else {
						LastLoginInfoFile.delete();
						LastLoginInfoFile.createNewFile();
					}

					tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
					tmpFile.seek(tmpFile.length());
					tmpFile.writeBytes("" + server_ip);
					if (tmpFile != null) {
						tmpFile.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("push_server_ip", server_ip);
				editor.commit();
			}
			// Runs after either store has been written, so "message_server_ip1" is updated even
			// when the file write failed and only printed its exception.
			setMessageServerIP1(context, server_ip);
		}
	}

	/**
	 * Mirrors setPushServerIP for the second push address, updating PushServer2.txt or
	 * "push_server_ip2" and then "message_server_ip2".
	 */
	public static void setPushServerIP2(Context context, String server_ip){
		if(server_ip != null && server_ip.length()>0) {

			if(SDPath.length()>0){
				String AutoPath = SDPath + "/thinkure_/PushServer2.txt";

				try{

					RandomAccessFile tmpFile;

					File LastLoginInfoFile = new File(AutoPath);

					if(!LastLoginInfoFile.exists()){
						LastLoginInfoFile.createNewFile();
					} else {
						LastLoginInfoFile.delete();
						LastLoginInfoFile.createNewFile();
					}

					tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
					tmpFile.seek(tmpFile.length());
					tmpFile.writeBytes("" + server_ip);
					if (tmpFile != null) {
						tmpFile.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("push_server_ip2", server_ip);
				editor.commit();
			}
			setMessageServerIP2(context, server_ip);
		}
	}

	public static String getCloudServerIP(Context context){
		String alarmserverip = PreferenceManager.getDefaultSharedPreferences(context).getString("cloud_server_ip", "");
		return alarmserverip;
	}

	/**
	 * Logs the argument before validating it; an empty string is then ignored, so an existing
	 * cloud address is kept.
	 */
	public static void setCloudServerIP(Context context, String server_ip){
		ValtaBexApplication.MyLog("e", "myu", "setCloudServerIP "+server_ip);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(server_ip.length()>0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cloud_server_ip", server_ip);
			editor.commit();
		}
	}
	
	/**
	 * Both addresses are written in one editor and one commit, so a reader never sees only one of
	 * them updated.
	 */
	public static void setTurnServerIP(Context context, String server_ip1, String server_ip2){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("turn_server_ip1", server_ip1);
		editor.putString("turn_server_ip2", server_ip2);
		editor.commit();
	}
	
	/**
	 * Returns a new two-element array on every call; each slot falls back to its own fixed default
	 * when unset.
	 */
	public static String[] getTurnServerIP(Context context){
		String[] re = new String[2];
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		re[0] = prefs.getString("turn_server_ip1", "203.0.113.5");
		re[1] = prefs.getString("turn_server_ip2", "stun.counterpath.net");
		return re;
	}
	
	/**
	 * Slot 0 and slot 1 default independently, so a device with nothing stored gets two different
	 * platform addresses.
	 */
	public static String[] getP2PPlatformIP(Context context){
		String[] re = new String[2];
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		re[0] = prefs.getString("p2p_plat_server_ip1", "203.0.113.1");
		re[1] = prefs.getString("p2p_plat_server_ip2", "203.0.113.4");
		return re;
	}
	
	/**
	 * Expects at least one address; elements past index 1 are ignored. For example {"a"} stores
	 * "a" in both slots and {"a","b","c"} stores "a" and "b".
	 */
	public static void setP2PPlatformIP(Context context, String[] server_ip){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// An empty array skips every put, so the commit below saves nothing and the earlier values
		// or defaults remain.
		if(server_ip.length>0){
			editor.putString("p2p_plat_server_ip1", server_ip[0]);
			// with a single address, use it for both slots
			if(server_ip.length>1)
				editor.putString("p2p_plat_server_ip2", server_ip[1]);
			else
				editor.putString("p2p_plat_server_ip2", server_ip[0]);
		}
		editor.commit();
	}

	/**
	 * Defaults to true, so the service counts as enabled until SetStartAlarmCenterService(false)
	 * is called.
	 */
	public static boolean isStartAlarmCenterService(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("start_alarm_center_service", true);
	}

	public static void SetStartAlarmCenterService(Context context, boolean isSet) {
		ValtaBexApplication.MyLog("e", "myu", "SetStartAlarmCenterService "+isSet);
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putBoolean("start_alarm_center_service", isSet);
		mEditor.commit();
	}

	/**
	 * Always returns true without reading any preference.
	 */
	public static boolean isConnectAlarmCenter(Context context){
		return true;
	}

	/**
	 * The preference key spelling "bind_unbinde_phone" must be kept exactly, or previously saved
	 * values are lost.
	 */
	public static boolean isBindPhoneForAlarmCenter(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bind_unbinde_phone", true);
	}

	/**
	 * Stored as an int in the preferences but as its decimal text in isFirstUse.txt, for example 0
	 * becomes the single byte "0".
	 */
	public static void SetFirstUse(Context context, int isFirstUse){
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/isFirstUse.txt";
			try{

				RandomAccessFile tmpFile;

				File LastLoginInfoFile = new File(AutoPath);

				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}

				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
				tmpFile.seek(tmpFile.length());
				// String concatenation turns the int into its decimal digits, which isFirstUse
				// later parses back with Integer.valueOf.
				tmpFile.writeBytes("" + isFirstUse);
				if (tmpFile != null) {
					tmpFile.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{

			SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			mEditor.putInt("is_first_use",isFirstUse);
			mEditor.commit();

		}
	}

	/**
	 * No lower bound is enforced; the count is stored exactly as passed, negative values included.
	 */
	public static void SetBadgeCount(Context context, int count){
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putInt("badge_count", count);
		mEditor.commit();
	}

	public static boolean isFirstCameraList(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_first_cam_list", true);
	}

	public static void SetFirstCameraList(Context context,boolean isFirstUse) {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putBoolean("is_first_cam_list", isFirstUse);
		mEditor.commit();
	}

	/**
	 * Returns 1 unless a value has been saved, so a fresh install, a missing file or an empty file
	 * all count as first use.
	 */
	public static int isFirstUse(Context context){
		int isFirstUse = 1;

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/isFirstUse.txt";
			try{

				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){
					// Each line overwrites the previous result, so the last line wins; a line that
					// is not an integer throws NumberFormatException, which neither catch block
					// handles.
					isFirstUse = Integer.valueOf(st);
				}
				mBufferedReader.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{

			// The preference branch uses the same default of 1 as the file branch.
			isFirstUse = PreferenceManager.getDefaultSharedPreferences(context).getInt("is_first_use", 1);

		}
		return isFirstUse;
	}

	public static int getBadgeCount(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("badge_count", 0);
	}

	/**
	 * -1 is returned when no group has been chosen, so callers can tell an unset group from any
	 * saved ID.
	 */
	public static long getCameraGroupID(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("camera_group_id", -1L);
	}

	public static void setCameraGroupID(Context context,long cameraGroupID) {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putLong("camera_group_id", cameraGroupID);
		mEditor.commit();
	}

	/**
	 * Lowercases Locale.toString(), so a Chinese locale such as zh_CN gives "zh_cn", which
	 * getServerIndex tests for "zh".
	 */
	public static String getLocalLanguage_small(){
		Locale mLocale = Locale.getDefault();
		ValtaBexApplication.MyLog("i", "", "xxLang-----------mLocale.toString():---"+mLocale.toString().toLowerCase());
		return mLocale.toString().toLowerCase();
		
	}

	/**
	 * Returns the stored index when one exists, otherwise picks one from the device locale;
	 * callers get -1 only if "-1" was stored and the locale fallback turns it into 0 or 1.
	 */
	public static int getServerIndex(Context context){
		// -1 marks "nothing read", both when the file is missing and when the preference key is
		// unset.
		int retServerIndex = -1;
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/ServerIndex.txt";

			try{
				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){
					
					retServerIndex = Integer.valueOf(st);
				}
				mBufferedReader.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{
			// Reached only when SDPath is empty; uses the same -1 sentinel as the file branch.
			retServerIndex = PreferenceManager.getDefaultSharedPreferences(context).getInt("server_index", -1);
		}
		
		// nothing stored: Chinese locales default to server 0, all others to server 1
		if(retServerIndex == -1){
			// For example, with no stored index, a "zh_tw" locale gives 0, while "en_us" does not
			// contain "zh" and gives 1.
			if(getLocalLanguage_small().contains("zh"))
				retServerIndex = 0;
			else{
				retServerIndex = 1;
			}
		}
		
		return retServerIndex;
	}

	/**
	 * Writes ServerIndex.txt or the "server_index" preference, the same store getServerIndex
	 * reads; storing -1 makes the locale default apply again.
	 */
	public static void setServerIndex(Context context,int serverIndex) {


		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/ServerIndex.txt";

			try{

				RandomAccessFile tmpFile;

				File LastLoginInfoFile = new File(AutoPath);

				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}

				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
				tmpFile.seek(tmpFile.length());
				tmpFile.writeBytes("" + serverIndex);
				if (tmpFile != null) {
					tmpFile.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

	}else{


		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putInt("server_index",serverIndex);
		mEditor.commit();

	}
}

	/**
	 * -1 is the default when nothing has been stored; the method applies no other meaning to the
	 * value.
	 */
	public static int getSendLog(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("send_log", -1);
	}

	public static void setSendLog(Context context,int sendLog) {		
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putInt("send_log", sendLog);
		mEditor.commit();
	}
	
	/**
	 * Returns "" when no account has been saved, so callers should test for empty rather than
	 * null.
	 */
	public static String getAccount(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("myAccount", "");
	}
	
	public static void setAccount(Context context,String account) {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putString("myAccount",account);
		mEditor.commit();
	}

	/**
	 * Returns "" when nothing is saved; the value is kept as the plain string passed to
	 * setPassword.
	 */
	public static String getPassword(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("myPassword", "");
	}

	public static void setPassword(Context context,String password) {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		mEditor.putString("myPassword",password);
		mEditor.commit();
	}



	/**
	 * Reads Country.txt or the "myCountry" key, whichever store SDPath selects, logs the result
	 * and returns "" when nothing is found.
	 */
	public static String getCountry(Context context){
		String retString = "";
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/Country.txt";

			try{

				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){

					retString = st;
				}
				mBufferedReader.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{
			retString = PreferenceManager.getDefaultSharedPreferences(context).getString("myCountry", "");
		}

		ValtaBexApplication.MyLog("e", "myu", "getCountry"+retString);
		return retString;
	}

	/**
	 * Writes the same store getCountry reads; the country is written byte by byte, so characters
	 * outside Latin-1 do not round-trip through the file.
	 */
	public static void setCountry(Context context,String country) {

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/Country.txt";

			try{

				RandomAccessFile tmpFile;

				File LastLoginInfoFile = new File(AutoPath);

				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}

				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
				tmpFile.seek(tmpFile.length());
				// Concatenating with "" turns a null country into the text "null", so getCountry
				// would later read back the word "null".
				tmpFile.writeBytes("" + country);
				if (tmpFile != null) {
					tmpFile.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{


	SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	mEditor.putString("myCountry", country);
	mEditor.commit();
		}
	}

	/**
	 * Same two-store read as getCountry, for lastAlarmType.txt or the "lastAlarmType" key.
	 */
	public static String getLastAlarmType(Context context){
		String retString = "";
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/lastAlarmType.txt";

			try{

				FileReader mFileReader = new FileReader(AutoPath);
				BufferedReader mBufferedReader = new BufferedReader(mFileReader);
				String st;
				while((st = mBufferedReader.readLine()) != null){

					retString = st;
				}
				mBufferedReader.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{
			retString = PreferenceManager.getDefaultSharedPreferences(context).getString("lastAlarmType", "");
		}

		ValtaBexApplication.MyLog("e", "myu", "lastAlarmType"+retString);
		return retString;
	}

	/**
	 * Replaces the previous alarm type completely; with SDPath empty it is saved under
	 * "lastAlarmType" instead.
	 */
	public static void setLastAlarmType(Context context,String lastAlarmType) {

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/lastAlarmType.txt";

			try{

				RandomAccessFile tmpFile;

				File LastLoginInfoFile = new File(AutoPath);

				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}

				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
				tmpFile.seek(tmpFile.length());
				tmpFile.writeBytes("" + lastAlarmType);
				if (tmpFile != null) {
					tmpFile.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{


			SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			mEditor.putString("lastAlarmType", lastAlarmType);
			mEditor.commit();
		}
	}
	
	/**
	 * File store only: with SDPath empty, or the file absent, the result is "".
	 */
	public static String getLastUploadFlag(Context context){
		String retString = "";
		
		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/lastupload.txt";
			try {
				
				FileReader mFReader = new FileReader(AutoPath);
				BufferedReader mBReader = new BufferedReader(mFReader);
				String st = "";
				while ((st = mBReader.readLine())!=null) {
					// Unlike the other readers this keeps every line and adds "\r\n" after each,
					// so a one-line file "x" comes back as "x\r\n".
					retString += st + "\r\n";
				}
				mBReader.close();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		return retString;
	}
	
	/**
	 * Has no preference branch, so nothing is stored when SDPath is empty; the text is written as
	 * given with no line ending added.
	 */
	public static void setLastUploadFlag(Context context,String lastupload){

		if(SDPath.length()>0){
			String AutoPath = SDPath + "/thinkure_/lastupload.txt";

			try{

				RandomAccessFile tmpFile;

				File LastLoginInfoFile = new File(AutoPath);

				if(!LastLoginInfoFile.exists()){
					LastLoginInfoFile.createNewFile();
				} else {
					LastLoginInfoFile.delete();
					LastLoginInfoFile.createNewFile();
				}

				tmpFile = new RandomAccessFile(LastLoginInfoFile, "rw");
				tmpFile.seek(tmpFile.length());
				tmpFile.writeBytes("" + lastupload);
				if (tmpFile != null) {
					tmpFile.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}


}
