package com.ralnoria.arp.admin;

/**
 * Administration client of the cloud's ARP system.
 */
public class AdminClient {
	public AdminClient(String server, String server2, Object unused, Object unused2) {
	}
}
