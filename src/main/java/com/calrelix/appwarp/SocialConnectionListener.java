/*
 * Forwards every connection event from the multiplayer client to one statically held Callback, and
 * on connect it first asks the client for the full room list.
 */
package com.calrelix.appwarp;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.calrelix.utils.UserContext;

public class SocialConnectionListener implements ConnectionRequestListener {
    /**
     * Static, so it is shared by every listener instance. Set it through setCallback before the
     * client reports any event, because each handler calls it directly.
     */
    public static Callback callback;
    @Override
    public void onConnectDone(ConnectEvent event, String hostName) {
        // The room-list request goes out before the callback runs, whatever result the connect
        // event carries.
        UserContext.warpClient.getAllRooms();
        callback.onConnectDone(event,hostName);
    }

    @Override
    public void onDisconnectDone(ConnectEvent connectEvent) {
        callback.onDisconnectDone(connectEvent);
    }

    @Override
    public void onInitUDPDone(byte b) {
        callback.onInitUDPDone(b);
    }

    public static Callback getCallback() {
        return callback;
    }

    public static void setCallback(Callback callbackListener) {
        callback = callbackListener;
    }

    public interface Callback {
        public void onConnectDone(ConnectEvent event, String hostName);
        public void onDisconnectDone(ConnectEvent connectEvent);
        public void onInitUDPDone(byte b);
    }
}
