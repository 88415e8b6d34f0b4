/* Stand-in for the AppWarp client SDK: notifications from the game server (chats and room events). */
package com.shephertz.app42.gaming.multiplayer.client.listener;

import java.util.HashMap;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;

public interface NotifyListener {
	void onRoomCreated(RoomData data);

	void onRoomDestroyed(RoomData data);

	void onUpdatePeersReceived(UpdateEvent event);

	void onUserJoinedLobby(LobbyData data, String userName);

	void onUserJoinedRoom(RoomData data, String userName);

	void onUserLeftLobby(LobbyData data, String userName);

	void onUserLeftRoom(RoomData data, String userName);

	void onGameStarted(String sender, String roomId, String nextTurn);

	void onGameStopped(String sender, String roomId);

	void onChatReceived(ChatEvent event);

	void onPrivateChatReceived(String sender, String message);

	void onUserChangeRoomProperty(RoomData data, String userName, HashMap<String, Object> properties,
			HashMap<String, String> lockedProperties);

	void onUserPaused(String locationId, boolean isLobby, String userName);

	void onUserResumed(String locationId, boolean isLobby, String userName);

	void onMoveCompleted(MoveEvent event);
}
