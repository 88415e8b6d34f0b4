/* Stand-in for the AppWarp client SDK: the client, with the game server's rooms kept in this process.
 * Every request is answered through the listeners on the calling thread before the outermost call returns;
 * it is meant for one thread (the main thread), as the app uses it. */
package com.shephertz.app42.gaming.multiplayer.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

public class WarpClient {
	private static final byte SUCCESS = 0;
	private static final byte RESOURCE_NOT_FOUND = 2;
	private static final byte BAD_REQUEST = 4;

	private static final int CONNECTED = 0;
	private static final int DISCONNECTED = 2;

	private static WarpClient instance;
	/* Room ids stay fresh across clients, so an id kept from an earlier client names no new room. */
	private static int lastRoomId;

	private final String host;
	private final List<ConnectionRequestListener> connectionListeners = new ArrayList<>();
	private final List<RoomRequestListener> roomListeners = new ArrayList<>();
	private final List<ZoneRequestListener> zoneListeners = new ArrayList<>();
	private final List<ChatRequestListener> chatListeners = new ArrayList<>();
	private final List<NotifyListener> notifyListeners = new ArrayList<>();
	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private String userName;
	private int connectionState = DISCONNECTED;
	private String subscribedRoomId;
	private final ArrayDeque<Runnable> answers = new ArrayDeque<>();
	private boolean answering;

	private static class Room {
		final RoomData data;
		final HashMap<String, Object> properties = new HashMap<>();
		final List<String> users = new ArrayList<>();

		Room(RoomData data) {
			this.data = data;
		}
	}

	private WarpClient(String host) {
		this.host = host;
	}

	/* Always makes a fresh client: no listeners, no rooms, not connected. */
	public static synchronized void initialize(String apiKey, String host) {
		instance = new WarpClient(host);
	}

	public static synchronized WarpClient getInstance() {
		return instance;
	}

	public void addConnectionRequestListener(ConnectionRequestListener listener) {
		connectionListeners.add(listener);
	}

	public void addRoomRequestListener(RoomRequestListener listener) {
		roomListeners.add(listener);
	}

	public void addZoneRequestListener(ZoneRequestListener listener) {
		zoneListeners.add(listener);
	}

	public void addChatRequestListener(ChatRequestListener listener) {
		chatListeners.add(listener);
	}

	public void addNotificationListener(NotifyListener listener) {
		notifyListeners.add(listener);
	}

	public int getConnectionState() {
		return connectionState;
	}

	/**
	 * Connecting only stores the name and sets the state, with no server behind it. No other
	 * request checks that state, so room and chat requests work before connecting, whereas AppWarp
	 * sends every request to its server over the connection.
	 */
	public void connectWithUserName(String name) {
		byte result;
		if (name == null || name.isEmpty()) {
			result = BAD_REQUEST;
		} else {
			userName = name;
			connectionState = CONNECTED;
			result = SUCCESS;
		}
		ConnectEvent event = new ConnectEvent(result);
		answer(() -> {
			for (ConnectionRequestListener l : new ArrayList<>(connectionListeners)) {
				l.onConnectDone(event, host);
			}
		});
	}

	public void getAllRooms() {
		AllRoomsEvent event = new AllRoomsEvent(rooms.keySet().toArray(new String[0]));
		answer(() -> {
			for (ZoneRequestListener l : new ArrayList<>(zoneListeners)) {
				l.onGetAllRoomsDone(event);
			}
		});
	}

	/**
	 * A missing room gives an event with null data and null users, where AppWarp's
	 * LiveRoomInfoEvent carries a result code.
	 */
	public void getLiveRoomInfo(String roomId) {
		Room room = rooms.get(roomId);
		LiveRoomInfoEvent event;
		if (room == null) {
			event = new LiveRoomInfoEvent(null, null);
		} else {
			String[] users = room.users.isEmpty() ? null : room.users.toArray(new String[0]);
			event = new LiveRoomInfoEvent(room.data, users);
		}
		answer(() -> {
			for (RoomRequestListener l : new ArrayList<>(roomListeners)) {
				l.onGetLiveRoomInfoDone(event);
			}
		});
	}

	public void createRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties) {
		RoomEvent event;
		if (maxUsers < 1) {
			event = new RoomEvent(null, BAD_REQUEST);
		} else {
			Room room = new Room(new RoomData(String.valueOf(++lastRoomId), maxUsers));
			if (properties != null) {
				room.properties.putAll(properties);
			}
			rooms.put(room.data.getId(), room);
			event = new RoomEvent(room.data, SUCCESS);
		}
		answer(() -> {
			for (ZoneRequestListener l : new ArrayList<>(zoneListeners)) {
				l.onCreateRoomDone(event, null);
			}
		});
	}

	public void deleteRoom(String roomId) {
		Room room = rooms.remove(roomId);
		if (room != null && roomId.equals(subscribedRoomId)) {
			subscribedRoomId = null;
		}
		RoomEvent event = room == null ? new RoomEvent(null, RESOURCE_NOT_FOUND) : new RoomEvent(room.data, SUCCESS);
		answer(() -> {
			for (ZoneRequestListener l : new ArrayList<>(zoneListeners)) {
				l.onDeleteRoomDone(event, null);
			}
		});
	}

	public void joinRoom(String roomId) {
		Room room = rooms.get(roomId);
		RoomEvent event;
		if (room == null) {
			event = new RoomEvent(null, RESOURCE_NOT_FOUND);
		} else if (!hasPlaceFor(room)) {
			event = new RoomEvent(room.data, BAD_REQUEST);
		} else {
			join(room);
			event = new RoomEvent(room.data, SUCCESS);
		}
		answerJoin(event);
	}

	/* Joins the first room (oldest first) whose properties hold all the given pairs and that has space. */
	public void joinRoomWithProperties(HashMap<String, Object> properties) {
		Room found = null;
		for (Room room : rooms.values()) {
			if (hasPlaceFor(room) && holdsAll(room, properties)) {
				found = room;
				break;
			}
		}
		RoomEvent event;
		if (found == null) {
			event = new RoomEvent(null, RESOURCE_NOT_FOUND);
		} else {
			join(found);
			event = new RoomEvent(found.data, SUCCESS);
		}
		answerJoin(event);
	}

	public void leaveRoom(String roomId) {
		Room room = rooms.get(roomId);
		RoomEvent event;
		if (room == null) {
			event = new RoomEvent(null, RESOURCE_NOT_FOUND);
		} else if (!room.users.remove(userName)) {
			event = new RoomEvent(room.data, BAD_REQUEST);
		} else {
			event = new RoomEvent(room.data, SUCCESS);
		}
		answer(() -> {
			for (RoomRequestListener l : new ArrayList<>(roomListeners)) {
				l.onLeaveRoomDone(event);
			}
		});
	}

	public void subscribeRoom(String roomId) {
		Room room = rooms.get(roomId);
		RoomEvent event;
		if (room == null) {
			event = new RoomEvent(null, RESOURCE_NOT_FOUND);
		} else {
			subscribedRoomId = roomId;
			event = new RoomEvent(room.data, SUCCESS);
		}
		answer(() -> {
			for (RoomRequestListener l : new ArrayList<>(roomListeners)) {
				l.onSubscribeRoomDone(event);
			}
		});
	}

	public void unsubscribeRoom(String roomId) {
		Room room = rooms.get(roomId);
		RoomEvent event;
		if (room == null) {
			event = new RoomEvent(null, RESOURCE_NOT_FOUND);
		} else {
			if (roomId.equals(subscribedRoomId)) {
				subscribedRoomId = null;
			}
			event = new RoomEvent(room.data, SUCCESS);
		}
		answer(() -> {
			for (RoomRequestListener l : new ArrayList<>(roomListeners)) {
				l.onUnSubscribeRoomDone(event);
			}
		});
	}

	/* Goes to the room this client subscribed to last; without one the chat is refused (bad request). */
	public void sendChat(String message) {
		String roomId = subscribedRoomId;
		byte result = roomId == null || message == null ? BAD_REQUEST : SUCCESS;
		ChatEvent event = new ChatEvent(message);
		answer(() -> {
			for (ChatRequestListener l : new ArrayList<>(chatListeners)) {
				l.onSendChatDone(result);
			}
			if (result == SUCCESS) {
				for (NotifyListener l : new ArrayList<>(notifyListeners)) {
					// Only this client's own notify listeners hear the chat, since no other
					// clients exist; AppWarp delivers it to every user subscribed to the room.
					l.onChatReceived(event);
				}
			}
		});
	}

	/* Only this client's own user is reachable here; a message to anyone else is printed as sent. */
	public void sendPrivateChat(String toUser, String message) {
		byte result = toUser == null || message == null ? BAD_REQUEST : SUCCESS;
		String sender = userName;
		answer(() -> {
			for (ChatRequestListener l : new ArrayList<>(chatListeners)) {
				l.onSendPrivateChatDone(result);
			}
			if (result != SUCCESS) {
				return;
			}
			if (toUser.equals(sender)) {
				for (NotifyListener l : new ArrayList<>(notifyListeners)) {
					l.onPrivateChatReceived(sender, message);
				}
			} else {
				System.out.println("AppWarp private chat from " + sender + " to " + toUser + ": " + message);
			}
		});
	}

	private boolean hasPlaceFor(Room room) {
		return room.users.contains(userName) || room.users.size() < room.data.getMaxUsers();
	}

	private static boolean holdsAll(Room room, HashMap<String, Object> properties) {
		if (properties == null) {
			return true;
		}
		for (Map.Entry<String, Object> e : properties.entrySet()) {
			if (!room.properties.containsKey(e.getKey())
					|| !Objects.equals(room.properties.get(e.getKey()), e.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Joining records only the name; no user-joined notification goes out, where AppWarp notifies
	 * the room's subscribers.
	 */
	private void join(Room room) {
		if (!room.users.contains(userName)) {
			room.users.add(userName);
		}
	}

	/* Answers go out in the order the requests came: a request made inside a listener is carried out at
	 * once, and its answer follows when every listener has had the answer being delivered. The outermost
	 * call returns only when all answers are out. */
	private void answer(Runnable delivery) {
		answers.add(delivery);
		if (answering) {
			return;
		}
		answering = true;
		try {
			Runnable next;
			while ((next = answers.poll()) != null) {
				next.run();
			}
		} finally {
			answering = false;
			// If a listener throws, the answers still queued are dropped here and the exception
			// reaches the outermost caller, whereas AppWarp's callbacks arrive on its own thread,
			// apart from the request call.
			answers.clear();
		}
	}

	private void answerJoin(RoomEvent event) {
		answer(() -> {
			for (RoomRequestListener l : new ArrayList<>(roomListeners)) {
				l.onJoinRoomDone(event, null);
			}
		});
	}
}
