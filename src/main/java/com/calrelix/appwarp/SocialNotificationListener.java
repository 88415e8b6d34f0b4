/*
 * Turns room chat messages from the multiplayer client into game actions. Each message is a JSON
 * object whose TAG field selects a branch. That branch reads string fields, parses numbers and
 * booleans from them, and passes the values either to the static CardSelection callback or to the
 * SocialRoom held by MainActivity or ChallengeActivity. UserContext.roomTypechallenge decides
 * which of those two rooms is used. ROOM_INFO goes through handleRoomData, which builds one
 * PlayerBean per listed player and adds it to that room. Separately, any user joining a room
 * triggers a subscription to it, and a private chat is shown as a decline popup.
 */
package com.calrelix.appwarp;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.calrelix.maangpatta.ChallengeActivity;
import com.calrelix.maangpatta.MainActivity;
import com.calrelix.maangpatta.PlayerBean;
import com.calrelix.utils.UserContext;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialNotificationListener implements NotifyListener {


    /**
     * Static and shared by all instances. Most branches skip their call when this is null, so
     * those messages are dropped until a CardSelection is registered. START_GAME calls it inside a
     * catch-all, so a null value there only prints a stack trace.
     */
    public static CardSelection cardSelectionCallback;

    @Override
    public void onRoomCreated(RoomData rd) {
        System.out.println("room created ");
    }

    @Override
    public void onRoomDestroyed(RoomData roomData) {

    }

    @Override
    public void onUpdatePeersReceived(UpdateEvent updateEvent) {

    }

    public void onUserChangeRoomProperty(RoomData roomData, String s, Hashtable hashtable) {

    }

    @Override
    public void onUserJoinedLobby(LobbyData lobbyData, String s) {

    }

    @Override
    public void onUserJoinedRoom(RoomData data, String userName) {
        // Subscribes to the room named in the event each time any user joins it, not only when the
        // local user joins.
        UserContext.warpClient.subscribeRoom(data.getId());
    }

    @Override
    public void onUserLeftLobby(LobbyData lobbyData, String s) {

    }

    @Override
    public void onUserLeftRoom(RoomData data, String s) {

    }

    @Override
    public void onGameStarted(String s, String s2, String s3) {

    }

    @Override
    public void onGameStopped(String s, String s2) {

    }



    @Override
    public void onChatReceived(ChatEvent chatEvent) {
        // Both stay null if parsing fails. The early return in the catch keeps the switch from
        // running on a missing tag.
        JSONObject jsonObj = null;
        String chatType = null;
        try {
            jsonObj = new JSONObject(chatEvent.getMessage());
            // getString throws when TAG is absent, so a message without a tag is printed and
            // dropped like malformed JSON.
            chatType = jsonObj.getString("TAG");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        // A TAG that matches none of the cases falls through the switch and is ignored.
        switch (chatType){
            case "START_GAME":
                try {
                    // TIME arrives as text, for example "10", which becomes startGame(10). Any
                    // failure, including a non-numeric TIME or a null callback, is caught by the
                    // broad Exception handler and printed.
                    int timeToStart= Integer.parseInt(jsonObj.getString("TIME"));
                    cardSelectionCallback.startGame(timeToStart);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "ROOM_INFO":
                handleRoomData(jsonObj);
                break;

            case "ROOM_BET_USER":
                try {
                    // For example, CURRENT_ROOM_BET "50" and USER_ID "u1" produce
                    // showCardsForSelection(true, 50, "u1"). The flag passed is always true for
                    // this tag.
                    int betAmount = Integer.parseInt(jsonObj.getString("CURRENT_ROOM_BET"));
                    String userId=jsonObj.getString("USER_ID");
                    if (cardSelectionCallback != null)
                        cardSelectionCallback.showCardsForSelection(true, betAmount,userId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "DISTRIBUTE":
                try {
                    // CARD_NO is parsed from text and handed over as the card dealt to this user.
                    int userCard = Integer.parseInt(jsonObj.getString("CARD_NO"));
                    if (cardSelectionCallback != null)
                        cardSelectionCallback.cardDistributionReceived(userCard);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "USER_NEW_BET":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    // USER_AMOUNT is parsed as a long, while ROOM_BET and TOTAL_AMOUNT below are
                    // parsed as int. Only JSONException is caught in this branch, so a non-numeric
                    // value throws NumberFormatException out of onChatReceived.
                    long newUserAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    int room_bet = Integer.parseInt(jsonObj.getString("ROOM_BET"));
                    int total_amount_ontable = Integer.parseInt(jsonObj.getString("TOTAL_AMOUNT"));

                    if (cardSelectionCallback != null)
                        cardSelectionCallback.userNewBet(userID, newUserAmount, room_bet, total_amount_ontable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "USER_NEW_BET_CARD":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    int cardNo = Integer.parseInt(jsonObj.getString("CARD"));
                    int room_bet = Integer.parseInt(jsonObj.getString("ROOM_BET"));
                    int total_amount_ontable = Integer.parseInt(jsonObj.getString("TOTAL_AMOUNT"));
                    long newUserAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    // Whether the callback is set decides if the room is updated, even though the
                    // update itself goes to a SocialRoom and not to the callback.
                    if (cardSelectionCallback != null) {
                        // roomTypechallenge picks between the MainActivity room and the
                        // ChallengeActivity room. setCard2 changes only the second card of a known
                        // user.
                        if (!UserContext.roomTypechallenge) {
                            MainActivity.socialRoom.setCard2(userID, cardNo, room_bet, total_amount_ontable, newUserAmount);
                        }
                        if (UserContext.roomTypechallenge)
                            ChallengeActivity.socialRoom.setCard2(userID, cardNo, room_bet, total_amount_ontable, newUserAmount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "BET_AGAIN":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    int amount = Integer.parseInt(jsonObj.getString("CURRENT_ROOM_BET"));

                    if (cardSelectionCallback != null)
                        cardSelectionCallback.betAgain(userID, amount);
                    System.out.println("userId " + userID + " current_bet " + amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "USER_CARD":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    int cardNo1 = Integer.parseInt(jsonObj.getString("CARD_NO"));
                    int room_beet = Integer.parseInt(jsonObj.getString("ROOM_BET"));
                    int total_amount_ontable = Integer.parseInt(jsonObj.getString("TOTAL_AMOUNT"));
                    long userAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    if (cardSelectionCallback != null) {
                        if (!UserContext.roomTypechallenge)
                            MainActivity.socialRoom.setCard(userID, cardNo1, -1, room_beet, total_amount_ontable, userAmount);
                        if (UserContext.roomTypechallenge)
                            ChallengeActivity.socialRoom.setCard(userID, cardNo1, -1, room_beet, total_amount_ontable, userAmount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "USER_CARD_SINGLE":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    int cardNo1 = Integer.parseInt(jsonObj.getString("CARD_NO"));
                    int room_beet = Integer.parseInt(jsonObj.getString("ROOM_BET"));
                    int total_amount_ontable = Integer.parseInt(jsonObj.getString("TOTAL_AMOUNT"));
                    long userAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    if (cardSelectionCallback != null) {
                        if (!UserContext.roomTypechallenge)
                            MainActivity.socialRoom.setCard(userID, cardNo1, -1, room_beet, total_amount_ontable, userAmount);
                        if (UserContext.roomTypechallenge)
                            ChallengeActivity.socialRoom.setCard(userID, cardNo1, -1, room_beet, total_amount_ontable, userAmount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "USER_CARD_BOOSTER":
                try {
                    System.out.println("user card Booster");
                    String userID = jsonObj.getString("USER_ID");
                    // Booster card messages carry two cards in CARD_NO1 and CARD_NO2, and both are
                    // stored on the player through setCard.
                    int cardNo1 = Integer.parseInt(jsonObj.getString("CARD_NO1"));
                    int cardNo2 = Integer.parseInt(jsonObj.getString("CARD_NO2"));
                    int room_beet = Integer.parseInt(jsonObj.getString("ROOM_BET"));
                    int total_amount_ontable = Integer.parseInt(jsonObj.getString("TOTAL_AMOUNT"));
                    long userAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    if (cardSelectionCallback != null) {
                        if (!UserContext.roomTypechallenge)
                            MainActivity.socialRoom.setCard(userID, cardNo1, cardNo2, room_beet, total_amount_ontable, userAmount);
                        if (UserContext.roomTypechallenge)
                            ChallengeActivity.socialRoom.setCard(userID, cardNo1, cardNo2, room_beet, total_amount_ontable, userAmount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "LEAVE_ROOM":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    if (cardSelectionCallback != null)
                        cardSelectionCallback.roomLeft(userID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "WINNER":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    long userAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));

                    if (cardSelectionCallback != null)
                        cardSelectionCallback.winnerFound(userID, userAmount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "COIN_BOOSTER":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    long userAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    // The callback receives only the user id and the fixed name "coinBooster".
                    // USER_AMOUNT must still parse as a long, or NumberFormatException leaves this
                    // method, because only JSONException is caught here.
                    Boolean booster_status = Boolean.parseBoolean(jsonObj.getString("VALUE"));
                    if (cardSelectionCallback != null)
                        cardSelectionCallback.userBooster(userID, "coinBooster");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "SHIELD_BOOSTER":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    long userAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    // This branch works the same way as COIN_BOOSTER but reports the name
                    // "shieldBooster".
                    Boolean booster_status = Boolean.parseBoolean(jsonObj.getString("VALUE"));
                    if (cardSelectionCallback != null)
                        cardSelectionCallback.userBooster(userID, "shieldBooster");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "CARD_BOOSTER":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    long userAmount = Long.parseLong(jsonObj.getString("USER_AMOUNT"));
                    // This branch works the same way as COIN_BOOSTER but reports the name
                    // "cardBooster".
                    Boolean booster_status = Boolean.parseBoolean(jsonObj.getString("VALUE"));
                    if (cardSelectionCallback != null)
                        cardSelectionCallback.userBooster(userID, "cardBooster");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "USER_STATUS":
                try {
                    String userID = jsonObj.getString("USER_ID");
                    // Boolean.parseBoolean returns true only for the text "true" in any letter
                    // case. Any other value, such as "1" or "yes", gives false.
                    Boolean userActive = Boolean.parseBoolean(jsonObj.getString("USER_ACTIVE"));
                    String userState = jsonObj.getString("USER_STATE");

                    if (cardSelectionCallback != null)
                        cardSelectionCallback.userStatus(userID, userActive, userState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "DESTROY_ROOM_NO_CARD_SELECTION":
                // This tag needs no payload fields beyond TAG itself.
                if (cardSelectionCallback != null)
                    cardSelectionCallback.deleteRoom();
                break;
        }

    }


    /**
     * Reads each entry of ROOM_DATA as one player. Unlike onChatReceived, it uses getInt and
     * getBoolean, so these fields are read as typed JSON values. A missing or unconvertible field
     * throws JSONException, which ends the loop, and players added before that point stay in the
     * room.
     */
    private void handleRoomData(JSONObject jsonObj) {
        try {
            JSONArray jRoomArray = jsonObj.getJSONArray("ROOM_DATA");
            for (int i = 0; i < jRoomArray.length(); i++) {
                // A new PlayerBean is built for every array entry. Each one is added to the room
                // keyed by its USER_ID, so a repeated id replaces the earlier player.
                PlayerBean player = new PlayerBean();
                JSONObject jPlayer = jRoomArray.getJSONObject(i);
                String userName = jPlayer.getString("DISPLAY_NAME");
                int coins = jPlayer.getInt("COINS");
                String userId = jPlayer.getString("USER_ID");
                int matches = jPlayer.getInt("MATCHES");
                Boolean user_active = jPlayer.getBoolean("USER_ACTIVE");
                Boolean is_guest = jPlayer.getBoolean("GUEST");
                String profile_pic = jPlayer.getString("PROFILE_PIC");
                Boolean is_fake = jPlayer.getBoolean("IS_FAKE");
                int card1 = jPlayer.getInt("CARD");
                int card2 = jPlayer.getInt("CARD2");
                Boolean shield_booster = jPlayer.getBoolean("SHIELD_BOOSTER");
                Boolean coin_booster = jPlayer.getBoolean("COIN_BOOSTER");
                Boolean card_booster = jPlayer.getBoolean("CARD_BOOSTER");
                player.setDisplayName(userName);
                player.setCoins(coins);
                player.setUserId(userId);
                player.setProfilePic(profile_pic);
                player.setIs_fake(is_fake);
                player.setGuest(is_guest);
                player.setCard1(card1);
                player.setCard2(card2);
                player.setMatches(matches);
                player.setUser_active(user_active);
                player.setShieldBooster(shield_booster);
                player.setCoinBooster(coin_booster);
                player.setCardBooster(card_booster);
                // The room is chosen per player, using the same roomTypechallenge switch as the
                // card branches.
                if (!UserContext.roomTypechallenge)
                    MainActivity.socialRoom.adduser(player);
                else
                    ChallengeActivity.socialRoom.adduser(player);
            }

        } catch (JSONException e) {
            // Only the word "Exception" is printed here, with no stack trace or detail about which
            // field failed.
            System.out.println("Exception");
        }
    }

    @Override
    public void onPrivateChatReceived(String sender, String msg) {
        System.out.println("onPrivateChatReceived " + sender + "    " + msg);
        // The sender and message text are passed through unparsed as the contents of a decline
        // popup.
        if (cardSelectionCallback != null)
        cardSelectionCallback.showDeclinePopUp(sender, msg);
    }

    @Override
    public void onUserChangeRoomProperty(RoomData roomData, String s, HashMap<String, Object> hashMap, HashMap<String, String> hashMap2) {

    }

    @Override
    public void onUserPaused(String locId, boolean isLobby, String userName) {

    }

    @Override
    public void onUserResumed(String locId, boolean isLobby, String userName) {

    }

    @Override
    public void onMoveCompleted(MoveEvent move) {

    }

    /**
     * Implemented by the game screen to receive the decoded chat events. Every method is called
     * only from onChatReceived or onPrivateChatReceived.
     */
    public interface CardSelection{
        void showCardsForSelection(boolean cardFlag, int amount, String userId);
        void cardDistributionReceived(int userCard);
        void userNewBet(String userID, long newUserAmount, int room_bet, int total_amount_ontable);
        void userStatus(String userID, Boolean active, String userState);
        void winnerFound(String userID, long amount);
        void userBooster(String userID, String boosterType);
        void betAgain(String userID, int amount);
        void roomLeft(String userID);
        void deleteRoom();
        void showDeclinePopUp(String userId, String msg);
        void startGame(int time);
    }
    /**
     * Replaces the callback for all instances at once. Passing null silences every branch that
     * checks for it.
     */
    public static void setCardSelectionCallback(CardSelection cardSelectionListener) {
        cardSelectionCallback = cardSelectionListener;
    }

    public static CardSelection getCardSelectionCallback() {
        return cardSelectionCallback;
    }
}
