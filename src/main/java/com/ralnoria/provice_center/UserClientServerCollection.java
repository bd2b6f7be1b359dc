/*
 * Turns the name server's JSON answer into address fields that the getters hand out. Parse must
 * succeed before the getters are used; until then every field is null. Each getter returns the
 * stored object or array itself, so a caller's change to an array is seen by every later caller.
 */
package com.ralnoria.provice_center;

import com.ralnoria.usersysclient.ERROR_CODE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server addresses the name server hands out.
 */
public class UserClientServerCollection {
	public static class PushServerEntry {
		String mMasterServerUrl = "";
		String mBackupServerUrl = "";

		/**
		 * getString throws JSONException on a missing key, and Parse turns that into
		 * JsonParseError.
		 */
		PushServerEntry(JSONObject json) throws JSONException {
			mMasterServerUrl = json.getString("masterServerUrl");
			mBackupServerUrl = json.getString("backupServerUrl");
		}

		public String getmMasterServerUrl() {
			return mMasterServerUrl;
		}

		public String getmBackupServerUrl() {
			return mBackupServerUrl;
		}
	}

	public static class ServerEntry {
		String serverUrl = "";

		ServerEntry(JSONObject json) throws JSONException {
			serverUrl = json.getString("serverUrl");
		}

		public String getServerUrl() {
			return serverUrl;
		}
	}

	PushServerEntry mAlarmPushServer;
	ServerEntry mSoftUpdateServer;
	ServerEntry mUserSysServer;
	ServerEntry mUserSysServer2;
	String[] mTurnServer;
	String[] mP2PPlatformEntry;

	/**
	 * Returns 0, or JsonParseError when a key is missing or the text is not JSON.
	 */
	public int Parse(String json) {
		// Fields are set one after another. A failure partway leaves the earlier fields from this
		// text and the rest from the previous call, or null.
		try {
			JSONObject o = new JSONObject(json);
			mAlarmPushServer = new PushServerEntry(o.getJSONObject("alarmPushServer"));
			mSoftUpdateServer = new ServerEntry(o.getJSONObject("softUpdateServer"));
			mUserSysServer = new ServerEntry(o.getJSONObject("userSysServer"));
			mUserSysServer2 = new ServerEntry(o.getJSONObject("userSysServer2"));
			mTurnServer = strings(o.getJSONArray("turnServer"));
			mP2PPlatformEntry = strings(o.getJSONArray("p2pPlatformEntry"));
			// All keys may parse and still fail here: a turnServer array with one entry gives
			// JsonParseError, with the fields already set. p2pPlatformEntry has no minimum.
			return mTurnServer.length < 2 ? ERROR_CODE.JsonParseError : 0;
		} catch (JSONException e) {
			return ERROR_CODE.JsonParseError;
		}
	}

	private static String[] strings(JSONArray array) throws JSONException {
		String[] s = new String[array.length()];
		for (int i = 0; i < s.length; i++)
			s[i] = array.getString(i);
		return s;
	}

	public PushServerEntry getmAlarmPushServer() {
		return mAlarmPushServer;
	}

	public ServerEntry getmSoftUpdateServer() {
		return mSoftUpdateServer;
	}

	public ServerEntry getUserSysServer() {
		return mUserSysServer;
	}

	public ServerEntry getmUserSysServer2() {
		return mUserSysServer2;
	}

	public String[] getmTurnServer() {
		return mTurnServer;
	}

	public String[] getmP2PPlatformEntry() {
		return mP2PPlatformEntry;
	}
}
