/* Stand-in for the AppWarp client SDK: a chat message sent to a room. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ChatEvent {
	private final String sender;
	private final String message;
	private final String locationId;

	public ChatEvent(String sender, String message, String locationId) {
		this.sender = sender;
		this.message = message;
		this.locationId = locationId;
	}

	public String getSender() {
		return sender;
	}

	public String getMessage() {
		return message;
	}

	public String getLocationId() {
		return locationId;
	}
}
