package com.ralnoria.usersysclient;

import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import my.fun.cam.cloudalarm.ValtaBexApplication;

/**
 * Client of the cloud's user system. Each request returns the answer's result: 0 on success,
 * else an ERROR_CODE value. server2 is asked when server cannot be reached.
 */
public class UserSysClient {
	final String server;
	final String server2;
	String account = "";
	int abnormalDev = 0;

	public UserSysClient(String server, String server2, Object unused, Object unused2) {
		this.server = server;
		this.server2 = server2;
	}

	JSONObject Request(String path, String... fields) {
		JSONObject answer = ValtaBexApplication.WebRequest("http://" + server + ":8080/" + path, fields);
		if (answer.optInt("result", ERROR_CODE.JsonParseError) == ERROR_CODE.NetworkError)
			answer = ValtaBexApplication.WebRequest("http://" + server2 + ":8080/" + path, fields);
		return answer;
	}

	/**
	 * On success abnormalDev tells how this terminal stands to the account's bound terminal.
	 */
	public int RequestUserLogin2(String account, String password, String terminalId, String country) {
		JSONObject answer = Request("UserSys/Login2", "account", account, "password", password,
				"terminalId", terminalId, "country", country);
		int result = answer.optInt("result", ERROR_CODE.JsonParseError);
		if (result == 0) {
			this.account = account;
			this.abnormalDev = answer.optInt("abnormalDev");
		}
		return result;
	}

	public int getAbnormalDev() {
		return abnormalDev;
	}

	/**
	 * Binds the logged-in account to this terminal.
	 */
	public int Request_update_bind_terminal(String terminalId) {
		return Request("UserSys/BindTerminal", "account", account, "terminalId", terminalId)
				.optInt("result", ERROR_CODE.JsonParseError);
	}

	/**
	 * Writes the validation-code picture (PNG) for the account into image.
	 */
	public int RequestValidateCode(String account, ByteArrayOutputStream image) {
		JSONObject answer = Request("UserSys/ValidateCode", "account", account);
		int result = answer.optInt("result", ERROR_CODE.JsonParseError);
		if (result == 0) {
			try {
				image.write(Base64.decode(answer.getString("image"), Base64.DEFAULT));
			} catch (Exception e) {
				return ERROR_CODE.JsonParseError;
			}
		}
		return result;
	}
}
