/*
 * Handles room-request results from the multiplayer client. It subscribes to a room after a
 * successful join, and creates a new room when a normal join fails. It deletes rooms that report
 * no joined users. On the first successful subscription it sends the player's profile as a
 * GAME_REQUEST chat. The static isRoomSubscribed flag links the subscribe and unsubscribe
 * handlers, so the profile goes out once per subscription.
 */
package com.calrelix.appwarp;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.calrelix.utils.UserContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRoomRequestListener implements RoomRequestListener {
    /**
     * Static and shared with every instance. It is set on the first successful subscribe and
     * cleared on unsubscribe.
     */
    public static boolean isRoomSubscribed = false;

    public SocialRoomRequestListener() {

    }


    @Override
    public void onGetLiveRoomInfoDone(LiveRoomInfoEvent evnt) {
        // delete empty rooms, otherwise print the ids of the joined users
        try {
            if (evnt.getJoinedUsers() == null) {
                // A room whose joined-user list is null counts as empty and is deleted by its id.
                // Any exception from these calls is caught and printed.
                UserContext.warpClient.deleteRoom(evnt.getData().getId());
            }else {
                System.out.println(evnt.getData().getId() + " room has users " + evnt.getJoinedUsers().length);
                for (int i = 0; i < evnt.getJoinedUsers().length; i++) {
                    String userId = evnt.getJoinedUsers()[i];
                    System.out.println("room has users with id:" + userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJoinRoomDone(RoomEvent rd, String result) {

        System.out.println("rd.getResult() " + rd.getResult());
        // A result of 0 means the join succeeded. The room id is stored in UserContext before
        // subscribing so other code can use it.
        if (rd.getResult() == 0) {
            UserContext.roomId = rd.getData().getId();

            UserContext.warpClient.subscribeRoom(UserContext.roomId);
        } else {
            if (UserContext.roomTypechallenge) {
                if (rd.getResult() == 0)
                    UserContext.warpClient.joinRoom(UserContext.challengeRoomID);
            } else {
                // A failed join outside challenge mode creates a new room instead. It passes a
                // name, an owner string, 2 as the user limit, and CHALLENGE set to false as a room
                // property.
                HashMap<String, Object> properties1 = new HashMap<>();
                properties1.put("CHALLENGE", false);
                UserContext.warpClient.createRoom("NewRoom", "Mangpatta", 2, properties1);
                System.out.println("UserContext.normalroom created");
            }
        }
    }

    @Override
    public void onLeaveRoomDone(RoomEvent rd) {

    }

    @Override
    public void onLockPropertiesDone(byte b) {

    }

    @Override
    public void onRPCDone(byte b, String s, Object o) {

    }

    @Override
    public void onSetCustomRoomDataDone(LiveRoomInfoEvent liveRoomInfoEvent) {

    }

    @Override
    public void onSubscribeRoomDone(RoomEvent re) {
        // Only the first successful subscription after a reset sends the profile. Repeated success
        // events do nothing until onUnSubscribeRoomDone clears the flag.
        if ((re.getResult() == 0) && (!isRoomSubscribed)) {
            isRoomSubscribed = true;
            sendUserDataToServer();

            // The connection error flag is cleared only after the profile message has been sent.
            UserContext.ConnectionError = false;
        }

    }

    @Override
    public void onUnSubscribeRoomDone(RoomEvent rd) {
        // Resetting the flag lets the next successful subscription send the profile again.
        isRoomSubscribed=false;
        System.out.println("on room UnSubscription Done");
    }

    @Override
    public void onUnlockPropertiesDone(byte b) {

    }

    @Override
    public void onUpdatePropertyDone(LiveRoomInfoEvent liveRoomInfoEvent, String s) {

    }

    /**
     * Builds one JSON object from the UserContext fields and sends it as a room chat.
     */
    private void sendUserDataToServer() {
        System.out.println("on room Subscription Done");
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("MATCHES_WON", UserContext.matchesWon);
            jobj.put("MATCHES", UserContext.matches);
            jobj.put("DISPLAY_NAME", UserContext.myDisplayName);
            // The message uses the same TAG key that SocialNotificationListener.onChatReceived
            // switches on.
            jobj.put("TAG", "GAME_REQUEST");
            jobj.put("USER_ID", UserContext.myUserName);
            jobj.put("COINS", UserContext.coins);
            jobj.put("PROFILE_PIC", UserContext.myPicUrl);
            jobj.put("GUEST", UserContext.isGuest);
            UserContext.warpClient.sendChat(jobj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
