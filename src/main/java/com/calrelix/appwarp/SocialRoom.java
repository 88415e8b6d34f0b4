/*
 * Keeps the players of one room in a map keyed by user id, along with the current bet. It reports
 * player additions and card choices to a Callback supplied at construction.
 */
package com.calrelix.appwarp;

import com.calrelix.maangpatta.PlayerBean;

import java.util.HashMap;

public class SocialRoom {
    /**
     * A second player added with an existing user id replaces the first one in this map.
     */
    private HashMap<String, PlayerBean> userHashMap = new HashMap<>();
    private int currentBet;
    private Callback callback;

    public SocialRoom(Callback callbackListener) {
        callback = callbackListener;
    }

    public void adduser(PlayerBean player) {
        userHashMap.put(player.getUserId(), player);
        // The callback fires on every add, including when an existing entry is replaced.
        callback.userAdded(player);
    }

    public void removeUser(PlayerBean user) {
        // Removal updates only the map and does not notify the callback.
        userHashMap.remove(user.getUserId());

    }

    public HashMap<String, PlayerBean> getUserHashMap() {
        return userHashMap;
    }

    public void setUserHashMap(HashMap<String, PlayerBean> userHashMap) {
        // Replaces the map reference itself, so later adds and card updates go into the map passed
        // in.
        this.userHashMap = userHashMap;
    }

    public int getCurrentBet() {
        return currentBet;
    }

    public void setCurrentBet(int currentBet) {
        this.currentBet = currentBet;
    }

    public void setCard(String userId, int cardno1, int cardNo2, int room_btt, int total_amt_on_tbl, long useramount) {
        // An unknown user id changes nothing in the map, but the callback below still fires with
        // the given values.
        if (userHashMap.containsKey(userId)) {
            userHashMap.get(userId).setCard1(cardno1);
            userHashMap.get(userId).setCard2(cardNo2);
        }
        callback.userSelectedCard(userId, cardno1, cardNo2, room_btt, total_amt_on_tbl, useramount);
    }

    public void selectCard(String userId) {
        // Requires that userId is already in the map; if it is absent, get returns null and the
        // call throws NullPointerException.
        userHashMap.get(userId).selectCadrRequest();
    }

    public void setCard2(String userId, int cardno2, int room_btt, int total_amt_on_tbl, long useramount) {
        if (userHashMap.containsKey(userId)) {
            // Only the second card changes here; the first card is left as it was.
            userHashMap.get(userId).setCard2(cardno2);
        }
        callback.userSelectedCard2(userId, cardno2, room_btt, total_amt_on_tbl, useramount);
    }

    public interface Callback {
        public void userAdded(PlayerBean player);

        public void userSelectedCard(String userId, int cardNo1, int cardNo2, int room_bet, int total_amount, long userAmount);

        public void userSelectedCard2(String userId, int cardNo2, int room_bet, int total_amount, long userAmount);

    }
}
