package com.ralnoria.p2p;

/** Stand-in for the P2P platform's native client (not here): the settings it is started with. */
public class Client_Conf {
	public String P2PplatformUrl;
	public String P2PplatformUrl2;
	public int P2PplatformPort;
	public int StunServerCount;
	public String[] StunServer;
	public String TempFileDir;
}
