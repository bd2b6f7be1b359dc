package com.ralnoria.cam_ctrl;

import com.ralnoria.usersysclient.ERROR_CODE;

import my.fun.cam.cloudalarm.ValtaBexApplication;

/**
 * Client of the cloud's camera-control system.
 */
public class CameraCtrlClient {
	final String server;

	public CameraCtrlClient(String server, String server2, Object unused, Object unused2) {
		this.server = server;
	}

	/**
	 * Returns 0 on success, else an ERROR_CODE value.
	 */
	public int RequestLogin(String account, String password, String country) {
		return ValtaBexApplication.WebRequest("http://" + server + ":8080/CamCtrl/Login",
				new String[] {"account", account, "password", password, "country", country})
				.optInt("result", ERROR_CODE.JsonParseError);
	}
}
