package com.ralnoria.pushsys;

import java.nio.channels.SelectionKey;

/**
 * Receives NioEngine's readiness events for the key it is attached to. err is 0 when the
 * connection is made, -1 when it failed.
 */
public interface EventHandler {
	void OnConnected(int err, SelectionKey key);

	void OnWrite(SelectionKey key);

	void OnRead(SelectionKey key);
}
