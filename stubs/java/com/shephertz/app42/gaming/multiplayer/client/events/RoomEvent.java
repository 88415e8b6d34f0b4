/* Stand-in for the AppWarp client SDK: the answer to a room request; the data is null when no room was found. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
	private final RoomData data;
	private final byte result;

	public RoomEvent(RoomData data, byte result) {
		this.data = data;
		this.result = result;
	}

	public byte getResult() {
		return result;
	}

	public RoomData getData() {
		return data;
	}
}
