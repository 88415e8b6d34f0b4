/* Stand-in for the AppWarp client SDK: answers to connection requests. */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;

public interface ConnectionRequestListener {
	void onConnectDone(ConnectEvent event, String hostName);

	void onDisconnectDone(ConnectEvent event);

	void onInitUDPDone(byte result);
}
