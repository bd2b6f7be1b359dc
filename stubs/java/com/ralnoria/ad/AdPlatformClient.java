package com.ralnoria.ad;

import java.util.ArrayList;

/**
 * Stand-in for the ad service's client (an ad service is not rebuilt here): the request succeeds
 * and never brings any advertisement, so there is no content to fetch.
 */
public class AdPlatformClient {
	public int RequestAdvertisement(String account, String appName, ArrayList<Advertisement> adList, String language) {
		return 0;
	}

	public int RequestAdContent(String adID, String folder, String language) {
		return -1;
	}
}
