/*
 * Handles the AppWarp client's replies to zone-level requests. A reply to a room it created leads
 * it to join that room, and a reply with no room id leads it to ask for the room again. A reply
 * listing rooms leads to a live-info request for each one, and a deleted room is only logged. Each
 * handler works through the shared client held in UserContext and prints any exception instead of
 * passing it on.
 */
package com.calrelix.appwarp;

import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;
import com.calrelix.utils.UserContext;

public class SocialZoneListener implements ZoneRequestListener{

	@Override
	public void onCreateRoomDone(RoomEvent rd, String message) {
		try {
			// A null room object throws here and goes to the catch below, so it is printed rather
			// than retried.
			if(rd.getData().getId()!=null){
				System.out.println("user created a new  room "+rd.getData().getId());
				UserContext.warpClient.joinRoom(rd.getData().getId());
			}else{
				// no room id came back, so try creating the room again
				UserContext.warpClient.createRoom("NewRoom", "Mangpatta",2,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDeleteRoomDone(RoomEvent rd, String message) {
		try {
			System.out.println("room deleted Done"+rd.getResult());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGetAllRoomsDone(AllRoomsEvent evnt) {
		try {
			String [] roomIds=evnt.getRoomIds();
			// An empty array sends no requests; a null array throws inside the try and is only
			// printed.
			for(int i=0;i<roomIds.length;i++){
				System.out.println(roomIds[i]);
				UserContext.warpClient.getLiveRoomInfo(roomIds[i]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onGetOnlineUsersDone(AllUsersEvent event) {
		
	}

	@Override
	public void onSetCustomUserDataDone(LiveUserInfoEvent event) {
		
	}

	@Override
	public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
		
	}

	@Override
	public void onGetMatchedRoomsDone(MatchedRoomsEvent evnt) {
		
	}

	@Override
	public void onRPCDone(byte arg0, String arg1, Object arg2) {
		
	}



}
