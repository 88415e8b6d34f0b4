/* Stand-in for the AppWarp client SDK: LobbyData, named by the app's listeners; it carries nothing. */
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LobbyData {
}
