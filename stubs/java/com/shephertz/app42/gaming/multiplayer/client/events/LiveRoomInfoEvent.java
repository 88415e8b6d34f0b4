/* Stand-in for the AppWarp client SDK: a room with its joined users (null when none). */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LiveRoomInfoEvent {
	private final RoomData data;
	private final String[] joinedUsers;

	public LiveRoomInfoEvent(RoomData data, String[] joinedUsers) {
		this.data = data;
		this.joinedUsers = joinedUsers;
	}

	public RoomData getData() {
		return data;
	}

	public String[] getJoinedUsers() {
		return joinedUsers;
	}
}
