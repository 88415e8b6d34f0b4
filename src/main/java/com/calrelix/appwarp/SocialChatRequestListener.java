/*
 * Receives the game server's replies to sent public and private chats and only prints each result
 * code to standard output.
 */
package com.calrelix.appwarp;

import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;

public class SocialChatRequestListener implements ChatRequestListener {

	@Override
	public void onSendChatDone(byte result) {
		System.out.println("chat sent " + result);
	}

	@Override
	public void onSendPrivateChatDone(byte result) {
		System.out.println("private chat sent " + result);
	}
}
