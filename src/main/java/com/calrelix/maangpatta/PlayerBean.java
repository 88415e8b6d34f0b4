package com.calrelix.maangpatta;

/**
 * Holds one player's data. Player writes card numbers here and reads the display name from it.
 */
public class PlayerBean {

	private String userId;
	private String displayName;
	private String profilePic;
	private int matches;
	private int matchesWon;
	private long coins;
	private boolean is_fake;
	/**
	 * -1 means no card. Player.setCard1 and setCard2 skip -1 and leave the card view unchanged.
	 */
	private int card1=-1;
	private int card2=-1;
	private boolean cardBooster,coinBooster,shieldBooster;
	private boolean user_active;
	private String user_state;
	private boolean guest;
	
	
	
	public boolean isCardBooster() {
		return cardBooster;
	}
	public void setCardBooster(boolean cardBooster) {
		this.cardBooster = cardBooster;
	}
	public boolean isCoinBooster() {
		return coinBooster;
	}
	public void setCoinBooster(boolean coinBooster) {
		this.coinBooster = coinBooster;
	}
	public boolean isShieldBooster() {
		return shieldBooster;
	}
	public void setShieldBooster(boolean shieldBooster) {
		this.shieldBooster = shieldBooster;
	}
	/**
	 * Method used to get user id.
	 * 
	 * @return
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * Method used to set user id.
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Method used to get user display name.
	 * 
	 * @return
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * Method used to set user display name.
	 * 
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	/**
	 * Method used to get profile pic url.
	 * 
	 * @return
	 */
	public String getProfilePic() {
		return profilePic;
	}
	/**
	 * Method used to set profile pic url.
	 * 
	 * @param profilePic
	 */
	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}
	/**
	 * Method used to get total number of matches.
	 * 
	 * @return
	 */
	public int getMatches() {
		return matches;
	}
	/**
	 * Method used to set Matches.
	 * 
	 * @param matches
	 */
	public void setMatches(int matches) {
		this.matches = matches;
	}
	/**
	 * Method used to get number of matches won.
	 * 
	 * @return
	 */
	public int getMatchesWon() {
		return matchesWon;
	}
	/**
	 * Method used to set matches won.
	 * 
	 * @param matchesWon
	 */
	public void setMatchesWon(int matchesWon) {
		this.matchesWon = matchesWon;
	}
	/**
	 * Method used to get total coins.
	 * 
	 * @return
	 */
	public long getCoins() {
		return coins;
	}
	/**
	 * Method used to set total number of coins.
	 * 
	 * @param coins
	 */
	public void setCoins(int coins) {
		// coins is stored as a long, but this setter takes an int, so it can store at most
		// 2147483647.
		this.coins = coins;
	}
	public boolean isIs_fake() {
		return is_fake;
	}
	public void setIs_fake(boolean is_fake) {
		this.is_fake = is_fake;
	}
	public int getCard1() {
		return card1;
	}
	/**
	 * No range check here. Player indexes card images with this value minus one, so it expects
	 * 1-based numbers.
	 */
	public void setCard1(int card1){
		this.card1=card1;
	}
	
	public int getCard2() {
		return card2;
	}
	public void setCard2(int card2){
		this.card2=card2;
	}
	public boolean getUser_active() {
		return user_active;
	}
	public void setUser_active(boolean user_active) {
		this.user_active = user_active;
	}

	/**
	 * Always returns 0.
	 * 
	 * @return
	 */
	public int selectCadrRequest() {		
		return 0;
	}


	/**
	 * @return the user state
	 */
	public String getUser_state() {
		return user_state;
	}
	/**
	 * @param user_state
	 */
	public void setUser_state(String user_state) {
		this.user_state = user_state;
	}
	public boolean isGuest() {
		return guest;
	}
	public void setGuest(boolean guest) {
		this.guest = guest;
	}
	
	
}
