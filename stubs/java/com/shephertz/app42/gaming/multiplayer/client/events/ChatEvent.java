/* Stand-in for the AppWarp client SDK: a chat message sent to a room. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ChatEvent {
	private final String message;

	public ChatEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
