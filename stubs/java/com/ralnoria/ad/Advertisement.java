package com.ralnoria.ad;

/** Stand-in for the ad service's advertisement (an ad service is not rebuilt here). */
public class Advertisement {
	private String adID = "";

	public String getAdID() {
		return adID;
	}
}
