/*
 * Holds one device's attributes as plain fields with getters and setters, and turns the
 * direct-connect key from hex text into bytes.
 */
package com.ralnoria.usersysclient;

import android.annotation.SuppressLint;

import my.fun.cam.cloudalarm.ValtaBexApplication;

/**
 * Silences the lint warning for the locale-free toUpperCase() call in hexStringToBytes.
 */
@SuppressLint("DefaultLocale")
public class DeviceDiscriptor {
	private String deviceId;
	private String deviceSn;
	private String deviceName;
	private String deviceAdminPass;
	private boolean deviceEnable;
	private boolean deviceOnline;
	private String deviceNVSId;
	private String deviceNVSAddr;
	/**
	 * Default hex text that getDirectConnectKey2 converts when no key has been set.
	 */
	private String directConnectKey = "00010001000100010001000100010001";
	private String localip = "0.0.0.0" ;
	
	private int op_type ;
	
	private UserDetail shareSourceUser ;
	
	private long ownerLastAccessTime ;
	
	
	/**
	 * Boxed Float so null can mean no position has been set; callers must check for null before
	 * unboxing.
	 */
	private Float latitude = null;  // 纬度
	private Float longitude = null ;  // 经度
	public long getOwnerLastAccessTime() {
		return ownerLastAccessTime;
	}

	public void setOwnerLastAccessTime(long ownerLastAccessTime) {
		this.ownerLastAccessTime = ownerLastAccessTime;
	}

	public UserDetail getShareSourceUser() {
		return shareSourceUser;
	}

	public void setShareSourceUser(UserDetail shareSourceUser) {
		this.shareSourceUser = shareSourceUser;
	}

	public int getOp_type() {
		return op_type;
	}

	public void setOp_type(int op_type) {
		this.op_type = op_type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;		
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;		
	}

	public boolean isDeviceEnable() {
		return deviceEnable;
	}

	public void setDeviceEnable(boolean deviceEnable) {
		this.deviceEnable = deviceEnable;
	}

	public boolean isDeviceOnline() {
		return deviceOnline;
	}

	public void setDeviceOnline(boolean deviceOnline) {
		this.deviceOnline = deviceOnline;
	}

	public String getDeviceNVSId() {
		return deviceNVSId;
	}

	public void setDeviceNVSId(String deviceNVSId) {
		this.deviceNVSId = deviceNVSId;
	}

	public String getDeviceNVSAddr() {
		return deviceNVSAddr;
	}

	public void setDeviceNVSAddr(String deviceNVSAddr) {
		this.deviceNVSAddr = deviceNVSAddr;
	}
	
	public String getDeviceAdminPass() {
		return deviceAdminPass;
	}

	public void setDeviceAdminPass(String deviceAdminPass) {
		this.deviceAdminPass = deviceAdminPass;
	}
	public String getDirectConnectKey() {
		return directConnectKey;
	}
	/**
	 * Returns the key text as bytes; the key itself is kept out of the log. It returns null when
	 * the key is null or empty.
	 */
	public byte[] getDirectConnectKey2() {
		ValtaBexApplication.MyLog("e", "myu", "directConnectKey");
		return hexStringToBytes(this.directConnectKey);
	}
	public void setDirectConnectKey(String directConnectKey) {
		this.directConnectKey = directConnectKey;
	}
	
	/**
	 * Reads two characters per byte, high nibble first; an odd trailing character is dropped
	 * because the length is halved and rounded down. For example, 0aF3 becomes 0AF3, then 0x0A and
	 * 0xF3, the second stored as the signed byte -13.
	 */
	private byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing lets charToByte match lower-case digits against its upper-case table.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
	
	private byte charToByte(char c) {
        // The character's position among the 16 hex digits, 0 to 15, or -1 for any other
        // character.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

	public String getLocalip() {
		return localip;
	}

	public void setLocalip(String localip) {
		this.localip = localip;
	}

	public Float getLatitude() {
		return latitude;
	}

	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	public Float getLongitude() {
		return longitude;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

}
