package com.ralnoria.p2p;

/**
 * Stand-in for the P2P platform's native client (not here): start-up takes the settings and
 * succeeds without connecting anywhere.
 */
public class P2P_Client {
	public static Client_Conf conf;

	public static int StartUp(Client_Conf c) {
		conf = c;
		return 0;
	}
}
