/* Stand-in for the AppWarp client SDK: answers to requests about the zone (all rooms and users). */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface ZoneRequestListener {
	void onCreateRoomDone(RoomEvent event, String desc);

	void onDeleteRoomDone(RoomEvent event, String desc);

	void onGetAllRoomsDone(AllRoomsEvent event);

	void onGetOnlineUsersDone(AllUsersEvent event);

	void onSetCustomUserDataDone(LiveUserInfoEvent event);

	void onGetLiveUserInfoDone(LiveUserInfoEvent event);

	void onGetMatchedRoomsDone(MatchedRoomsEvent event);

	void onRPCDone(byte result, String function, Object returnValue);
}
