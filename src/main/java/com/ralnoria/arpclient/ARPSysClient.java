package com.ralnoria.arpclient;

import com.ralnoria.usersysclient.ERROR_CODE;

import my.fun.cam.cloudalarm.ValtaBexApplication;

/**
 * Client of the cloud's ARP system.
 */
public class ARPSysClient {
	final String server;

	public ARPSysClient(String server, String server2, Object unused, Object unused2) {
		this.server = server;
	}

	/**
	 * Returns 0 on success, else an ERROR_CODE value.
	 */
	public int RequestLogin(String account, String password) {
		return ValtaBexApplication.WebRequest("http://" + server + ":8080/ARP/Login",
				new String[] {"account", account, "password", password})
				.optInt("result", ERROR_CODE.JsonParseError);
	}
}
