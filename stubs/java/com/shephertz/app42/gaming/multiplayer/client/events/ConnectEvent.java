/* Stand-in for the AppWarp client SDK: the answer to a connect request. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
	private final byte result;

	public ConnectEvent(byte result) {
		this.result = result;
	}

	public byte getResult() {
		return result;
	}
}
