package com.ralnoria.operation_sys_client;

/**
 * Client of the cloud's operation system.
 */
public class OperationSysClient {
	final String server;
	final String server2;

	public OperationSysClient(String server, String server2, Object unused, Object unused2) {
		this.server = server;
		this.server2 = server2;
	}
}
