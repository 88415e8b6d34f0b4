/* Stand-in for the AppWarp client SDK: the ids of all rooms. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class AllRoomsEvent {
	private final byte result;
	private final String[] roomIds;

	public AllRoomsEvent(byte result, String[] roomIds) {
		this.result = result;
		this.roomIds = roomIds;
	}

	public byte getResult() {
		return result;
	}

	public String[] getRoomIds() {
		return roomIds;
	}
}
