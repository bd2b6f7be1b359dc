package com.ralnoria.operation_sys_client;

/**
 * Client of the cloud's operation system.
 */
public class OperationSysClient {
	public OperationSysClient(String server, String server2, Object unused, Object unused2) {
	}
}
