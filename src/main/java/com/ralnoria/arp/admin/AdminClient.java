package com.ralnoria.arp.admin;

/**
 * Administration client of the cloud's ARP system.
 */
public class AdminClient {
	final String server;
	final String server2;

	public AdminClient(String server, String server2, Object unused, Object unused2) {
		this.server = server;
		this.server2 = server2;
	}
}
