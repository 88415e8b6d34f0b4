/* Stand-in for the AppWarp client SDK: answers to requests about one room. */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface RoomRequestListener {
	void onGetLiveRoomInfoDone(LiveRoomInfoEvent event);

	void onJoinRoomDone(RoomEvent event, String desc);

	void onLeaveRoomDone(RoomEvent event);

	void onLockPropertiesDone(byte result);

	void onRPCDone(byte result, String function, Object returnValue);

	void onSetCustomRoomDataDone(LiveRoomInfoEvent event);

	void onSubscribeRoomDone(RoomEvent event);

	void onUnSubscribeRoomDone(RoomEvent event);

	void onUnlockPropertiesDone(byte result);

	void onUpdatePropertyDone(LiveRoomInfoEvent event, String desc);
}
