/*
 * Robolectric tests of the game table MainActivity for a guest named Ravi with 5000 coins. Server
 * traffic is simulated with the harness's message builders. serverSays delivers a message
 * directly, while turn uses tell and then runs until the bet popup opens. The fields home and me
 * are filled on the first openTable call, so later calls in the same test reopen the table from
 * the same signed-in home screen. The user sits in seat 4, and the other players fill seats 0 and
 * 1 in the order the room info lists them. Card numbers in messages run from 1 and index
 * Card.cardImages from 0.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calrelix.utils.UserContext;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

public class TableTest extends Harness {

	private HomeScreen home;
	private String me;

	/** A signed-in guest with 5,000 coins presses Play on the home screen. */
	private MainActivity openTable() throws Exception {
		// JUnit makes a new instance for each test, so sign-in happens once per test. me keeps the
		// user name that server messages use as USER_ID.
		if (home == null) {
			home = signInAsGuest("Ravi");
			me = UserContext.myUserName;
		}
		click(home, R.id.homePlay);
		return next(home, MainActivity.class);
	}

	/** The user, a real player Bela and a fake player Chan (holding card 5) sit down. */
	private MainActivity seatedTable(int coins) throws Exception {
		MainActivity table = openTable();
		// Each player entry gives id, name, coins, whether the player is fake, and a held card,
		// with -1 meaning none.
		serverSays(roomInfo(player(me, "Ravi", coins, false, -1), player("p2", "Bela", 4000, false, -1),
				player("p3", "Chan", 3000, true, 5)));
		return table;
	}

	/** The server gives the user the turn; the turn's timer then runs for clientTimer seconds. */
	private void turn(MainActivity table, int bet) throws Exception {
		tell(message("ROOM_BET_USER", "CURRENT_ROOM_BET", String.valueOf(bet), "USER_ID", me));
		// The bet popup becoming visible is the sign that the turn has reached the user.
		runUntil(() -> table.findViewById(R.id.betPopUp).getVisibility() == View.VISIBLE);
	}

	private static void pickCard(MainActivity table) {
		((ViewGroup) table.findViewById(R.id.scrollContainer)).getChildAt(0).performClick();
	}

	private static void idleFor(long millis) {
		// Advances the main looper's clock so delayed work, such as the countdown and the table
		// texts, runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String seatText(MainActivity table, int seat, int id) {
		return ((android.widget.TextView) seat(table, seat).findViewById(id)).getText().toString();
	}

	@Test
	public void playJoinsAnOrdinaryRoomAndAsksTheServerForAGame() throws Exception {
		openTable();
		JSONObject request = sent("GAME_REQUEST");
		assertEquals(me, request.getString("USER_ID"));
		assertEquals("Ravi", request.getString("DISPLAY_NAME"));
		assertEquals(5000, request.getLong("COINS"));
		assertFalse(UserContext.roomTypechallenge);
		assertFalse(UserContext.roomId.isEmpty());
	}

	@Test
	public void roomInfoSeatsThePlayersAndStartGameCountsDown() throws Exception {
		MainActivity table = openTable();
		// A message without a tag is passed over.
		serverSays(new JSONObject().put("USER_ID", "p2").toString());
		serverSays(roomInfo(player(me, "Ravi", 5000, false, -1), player("p2", "Bela", 4000, false, -1),
				player("p3", "Chan", 3000, true, 5)));
		assertEquals("Ravi", seatText(table, 4, R.id.playerName));
		assertEquals("$ 5,000", seatText(table, 4, R.id.coins));
		assertEquals("Bela", seatText(table, 0, R.id.playerName));
		assertEquals("Chan", seatText(table, 1, R.id.playerName));
		// Chan holds card 5, so the seat shows cardImages[4].
		assertEquals(Card.cardImages[4], shownResource(seat(table, 1).findViewById(R.id.cardImage)));

		serverSays(message("START_GAME", "TIME", "5000"));
		idleFor(1000);
		// START_GAME with TIME 5000 ms reads "4" after one second of clock.
		assertEquals("New game starting in 4", text(table, R.id.addTextInCenter));
	}

	@Test
	public void onItsTurnTheUserPicksACardAndPlacesTheBet() throws Exception {
		MainActivity table = seatedTable(5000);
		turn(table, 100);
		// Chan holds card 5: the face-down row has the other 51.
		assertEquals(51, ((ViewGroup) table.findViewById(R.id.scrollContainer)).getChildCount());
		assertFalse(Card.shuffleList.contains(4));
		click(table, R.id.betChaalimg);
		assertEquals("Please choose a card first.", toast());

		pickCard(table);
		click(table, R.id.betIncreaseImg);
		// Starting from the turn's 100, a raise shows 200 and a decrease returns to 100. A second
		// raise makes the bet sent 200.
		assertEquals("200", text(table, R.id.betValueText));
		click(table, R.id.betDecreaseImg);
		assertEquals("100", text(table, R.id.betValueText));
		click(table, R.id.betIncreaseImg);
		click(table, R.id.betChaalimg);
		JSONObject chaal = sent("SINGLE_CARD");
		assertEquals(200, chaal.getInt("ROOM_BET"));
		assertEquals(me, chaal.getString("USER_ID"));
		// CARD_VALUE1 is a 1-based card number, so the image shown for it is at index value − 1.
		assertEquals(Card.cardImages[chaal.getInt("CARD_VALUE1") - 1], shownResource(table.findViewById(R.id.cardOne)));
		assertEquals(View.GONE, table.findViewById(R.id.betPopUp).getVisibility());
	}

	@Test
	public void theBetStopsAtTheTablesMaximum() throws Exception {
		MainActivity table = seatedTable(5000);
		turn(table, 2000);
		click(table, R.id.betIncreaseImg);
		// At a turn bet of 2000, a raise is refused as over the table's maximum and the bet stays
		// 2000.
		assertEquals("Bet value reached to the maximum limit..", toast());
		assertEquals("2000", text(table, R.id.betValueText));
		// A refused raise leaves nothing to take back.
		click(table, R.id.betIncreaseImg);
		click(table, R.id.betDecreaseImg);
		assertEquals("2000", text(table, R.id.betValueText));
	}

	@Test
	public void theBetStopsAtTheUsersCoins() throws Exception {
		MainActivity table = seatedTable(1500);
		turn(table, 1000);
		click(table, R.id.betIncreaseImg);
		// With 1500 coins and a turn bet of 1000, the raise is refused for lack of coins rather
		// than for the table maximum.
		assertEquals("You don't have sufficient coins to increase the bet..", toast());
		assertEquals("1000", text(table, R.id.betValueText));
	}

	@Test
	public void theNextHandStartsWithNoCardPicked() throws Exception {
		MainActivity table = seatedTable(5000);
		turn(table, 100);
		pickCard(table);
		click(table, R.id.betPackimg);
		serverSays(message("WINNER", "USER_ID", "p2", "USER_AMOUNT", "4200"));
		// Five seconds of clock after WINNER let the next hand begin.
		idleFor(5000);

		turn(table, 100);
		click(table, R.id.betChaalimg);
		// The card picked in the previous hand no longer counts, so the bet is refused until a new
		// pick.
		assertEquals("Please choose a card first.", toast());
		ViewGroup row = (ViewGroup) table.findViewById(R.id.scrollContainer);
		int cards = row.getChildCount();
		pickCard(table);
		// Picking takes the card out of the face-down row, one fewer child.
		assertEquals(cards - 1, row.getChildCount());
	}

	@Test
	public void packDeclinesTheBet() throws Exception {
		MainActivity table = seatedTable(5000);
		turn(table, 100);
		click(table, R.id.betPackimg);
		JSONObject pack = sent("BET_ACCEPTANCE");
		assertFalse(pack.getBoolean("BET_ACCEPTED"));
		assertEquals(View.GONE, table.findViewById(R.id.betPopUp).getVisibility());
	}

	@Test
	public void betAgainAsksForTheBetOnceMore() throws Exception {
		MainActivity table = seatedTable(5000);
		// Bela's bet first raises the room bet to 200, and BET_AGAIN then asks the user to match
		// that 200.
		serverSays(message("USER_NEW_BET", "USER_ID", "p2", "USER_AMOUNT", "3800", "ROOM_BET", "200",
				"TOTAL_AMOUNT", "300"));
		tell(message("BET_AGAIN", "USER_ID", me, "CURRENT_ROOM_BET", "200"));
		runUntil(() -> table.findViewById(R.id.betPopUp).getVisibility() == View.VISIBLE);
		assertEquals("200", text(table, R.id.betValueText));
		click(table, R.id.betChaalimg);
		// Chaal in this state answers with BET_AGAIN_RESPONSE rather than SINGLE_CARD.
		assertEquals(200, sent("BET_AGAIN_RESPONSE").getInt("ROOM_BET"));
	}

	@Test
	public void theOtherPlayersCardsBetsAndBoostersShowOnTheirSeats() throws Exception {
		MainActivity table = seatedTable(5000);
		serverSays(message("USER_CARD", "USER_ID", "p2", "CARD_NO", "12", "ROOM_BET", "200",
				"TOTAL_AMOUNT", "300", "USER_AMOUNT", "3800"));
		// CARD_NO 12 shows cardImages[11] on Bela's seat, with her 200 bet.
		assertEquals(Card.cardImages[11], shownResource(seat(table, 0).findViewById(R.id.cardImage)));
		assertEquals("$ 200", seatText(table, 0, R.id.betValue));
		idleFor(1500);
		// The pot total of 300 appears in the main chip only after 1.5 seconds of clock.
		assertEquals("300", text(table, R.id.mainChipText));

		serverSays(message("USER_NEW_BET_CARD", "USER_ID", "p2", "CARD", "30", "ROOM_BET", "400",
				"TOTAL_AMOUNT", "700", "USER_AMOUNT", "3400"));
		// A second card, 30, shows cardImages[29] in the seat's second card slot and lights the
		// first booster mark. COIN_BOOSTER then lights the second mark.
		assertEquals(Card.cardImages[29], shownResource(seat(table, 0).findViewById(R.id.cardImage2)));
		assertEquals(R.drawable.boost_one_unpress, shownResource(seat(table, 0).findViewById(R.id.boost_one)));
		serverSays(message("COIN_BOOSTER", "USER_ID", "p2", "USER_AMOUNT", "2400", "VALUE", "true"));
		assertEquals(R.drawable.boost_two_unpress, shownResource(seat(table, 0).findViewById(R.id.boost_two)));

		serverSays(message("USER_NEW_BET", "USER_ID", me, "USER_AMOUNT", "4600", "ROOM_BET", "400",
				"TOTAL_AMOUNT", "1100"));
		assertEquals("$ 4,600", seatText(table, 4, R.id.coins));
		// A bet message carrying the user's own id updates seat 4 and the shared balance to 4600.
		assertEquals(4600, UserContext.coins);

		serverSays(message("DISTRIBUTE", "CARD_NO", "7"));
		ViewGroup dealt = (ViewGroup) table.findViewById(R.id.distributecard);
		assertEquals(View.VISIBLE, dealt.getVisibility());
		// DISTRIBUTE with card 7 shows cardImages[6] as the first dealt card.
		assertEquals(Card.cardImages[6], shownResource(dealt.getChildAt(0)));
	}

	@Test
	public void statusLeavingAndTheWinnerShowOnTheTable() throws Exception {
		MainActivity table = seatedTable(5000);
		serverSays(message("USER_STATUS", "USER_ID", "p2", "USER_ACTIVE", "false", "USER_STATE", "Packed"));
		assertEquals("Packed", seatText(table, 0, R.id.statusOfUser));
		// A packed, inactive player's seat is dimmed to half opacity.
		assertEquals(0.5f, seat(table, 0).getAlpha(), 0.01f);

		serverSays(message("LEAVE_ROOM", "USER_ID", "p3"));
		idleFor(1000);
		assertEquals("Chan left the room", text(table, R.id.addTextInCenter));
		// After one second the center text names the leaver, and Chan's seat name is hidden.
		assertEquals(View.INVISIBLE, seat(table, 1).findViewById(R.id.playerName).getVisibility());

		idleFor(2000);
		serverSays(message("WINNER", "USER_ID", me, "USER_AMOUNT", "6000"));
		idleFor(1000);
		assertEquals("Ravi won the game...", text(table, R.id.addTextInCenter));
		// The winner's USER_AMOUNT, 6000, becomes the user's balance.
		assertEquals(6000, UserContext.coins);
	}

	@Test
	public void aLoserWithoutCoinsForTheNextBetLeavesTheTable() throws Exception {
		MainActivity table = seatedTable(50);
		serverSays(message("WINNER", "USER_ID", "p2", "USER_AMOUNT", "9000"));
		// With 50 coins and another player winning, the user cannot cover the next bet: a toast, a
		// LEAVE_ROOM message, and the table closes.
		assertEquals("Coins empty", toast());
		assertNotNull(sent("LEAVE_ROOM"));
		assertTrue(table.isFinishing());
	}

	@Test
	public void backLeavesAndDeletesTheRoomOnlyWhenNoOtherRealPlayerIsLeft() throws Exception {
		MainActivity table = seatedTable(5000);
		String room = UserContext.roomId;
		table.onBackPressed();
		// Leaving by back sends LEAVE_ROOM with the user's id and closes the table.
		assertEquals(me, sent("LEAVE_ROOM").getString("USER_ID"));
		assertTrue(table.isFinishing());
		// Bela is still there: the room stays and the next table joins it.
		table = openTable();
		assertEquals(room, UserContext.roomId);

		// Now only fake Chan is left beside the user, so leaving deletes the room and the next
		// table gets a different room id.
		serverSays(roomInfo(player(me, "Ravi", 5000, false, -1), player("p3", "Chan", 3000, true, -1)));
		table.onBackPressed();
		openTable();
		assertNotEquals(room, UserContext.roomId);
	}

	@Test
	public void theSoundSettingIsKeptForTheNextTable() throws Exception {
		MainActivity table = openTable();
		click(table, R.id.soundOn);
		// Tapping the sound-on icon turns sound off and stores "off" under soundIs in the "prefs"
		// preferences, which the next table reads.
		assertEquals("off", table.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("soundIs", ""));
		table.onBackPressed();
		table = openTable();
		assertEquals(View.VISIBLE, table.findViewById(R.id.soundOff).getVisibility());
		assertEquals(View.GONE, table.findViewById(R.id.soundOn).getVisibility());
	}

	@Test
	public void aBoosterNeedsItsPriceInCoins() throws Exception {
		MainActivity table = seatedTable(500);
		click(table, R.id.boost1Img);
		// 500 coins are short of the card booster's price.
		assertEquals("You dont have sufficient balance to activate card booster.", toast());
	}

	@Test
	public void coinAndShieldBoostersAreBoughtAndAnnounced() throws Exception {
		MainActivity table = seatedTable(5000);
		click(table, R.id.boost2Img);
		assertEquals("Coin Booster", ((android.widget.TextView) popupView(R.id.boosterTypeName)).getText().toString());
		assertEquals("1000", ((android.widget.TextView) popupView(R.id.boosterTypeCost)).getText().toString());
		clickPopup(R.id.buyBtn);
		// The coin booster costs 1000, so 5000 becomes 4000 both locally and in the message sent.
		assertEquals(4000, UserContext.coins);
		assertEquals(4000, sent("COIN_BOOSTER").getLong("USER_AMOUNT"));
		assertEquals(R.drawable.boost_two_unpress, shownResource(seat(table, 4).findViewById(R.id.boost_two)));

		click(table, R.id.boost3Img);
		clickPopup(R.id.buyBtn);
		// The shield booster takes another 1000, 4000 to 3000, and its message reports
		// BOOSTER_AMOUNT 1000.
		assertEquals(3000, UserContext.coins);
		assertEquals(1000, sent("SHIELD_BOOSTER").getLong("BOOSTER_AMOUNT"));
		assertEquals(R.drawable.boost_three_unpress, shownResource(seat(table, 4).findViewById(R.id.boost_three)));
	}

	@Test
	public void theCardBoosterPlaysTwoCards() throws Exception {
		MainActivity table = seatedTable(5000);
		turn(table, 100);
		pickCard(table);
		click(table, R.id.boost1Img);
		clickPopup(R.id.buyBtn);
		// Buying the card booster after the first pick reopens the card row for a second pick.
		assertEquals(View.VISIBLE, table.findViewById(R.id.cardSelectionHorizontalScroll).getVisibility());
		pickCard(table);
		click(table, R.id.betChaalimg);
		JSONObject chaal = sent("DOUBLE_CARD");
		assertNotEquals(chaal.getInt("CARD_VALUE1"), chaal.getInt("CARD_VALUE2"));
		assertEquals(Card.cardImages[chaal.getInt("CARD_VALUE2") - 1], shownResource(table.findViewById(R.id.cardtwo)));
		// The double-card message carries two different cards, and a USER_AMOUNT 1000 below the
		// starting 5000.
		assertEquals(4000, chaal.getLong("USER_AMOUNT"));
	}
}
