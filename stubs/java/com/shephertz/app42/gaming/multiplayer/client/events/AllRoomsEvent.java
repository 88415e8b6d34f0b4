/* Stand-in for the AppWarp client SDK: the ids of all rooms. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class AllRoomsEvent {
	private final String[] roomIds;

	public AllRoomsEvent(String[] roomIds) {
		this.roomIds = roomIds;
	}

	public String[] getRoomIds() {
		return roomIds;
	}
}
