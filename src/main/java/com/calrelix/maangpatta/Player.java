/*
 * Builds and drives one seat's view on the game table. The constructor inflates one of two
 * layouts, chosen by whether the seat belongs to the local player, and caches its child views in
 * fields so callers can update them later. Card numbers are stored in the attached PlayerBean, so
 * setPlayerBean must be called before setCard1, setCard2 or the card-number getters. The seat's
 * on-screen position is recorded into playerPosXY on the first pre-draw pass after construction.
 * reset() returns the seat to its empty look so the same view can be reused.
 */
package com.calrelix.maangpatta;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrelix.utils.UserContext;

public class Player {

	private Context context;
	private View playerView;
	private TextView playerName,statusOfUser;
	private TextView coinTextView;
	private TextView playerBetValue;
	private ImageView playerImageView,playerImageBorder;
	private ImageView cardImageView1,cardImageView2;
	private TimerView curveView;
	/**
	 * Starts at -1 and is replaced by the seat index given to the constructor.
	 */
	private int playerPos=-1;
	private PlayerBean playerBean;
	private ImageView cardBooster,coinBooster,shieldBooster;
	private RelativeLayout playerChip;
	private int amountDeducted;
	private ImageView coinImagev;
	/**
	 * Chosen at construction; it decides which layout createPlayerLayout inflates and which child
	 * views get bound.
	 */
	private boolean isCurrentPlayer;
	private String userId=null;
	RelativeLayout playerOuterLayout;
	/**
	 * Filled by the pre-draw listener from getPlayerViewLocation; it reads {0,0} until the view
	 * has been laid out and drawn once.
	 */
	int[] playerPosXY=new int[2];
	public Player(Context context,int pos,boolean isCurrentPlayer,RelativeLayout chipPos,TextView coinChip) {
		this.context=context;
		this.playerPos=pos;
		this.isCurrentPlayer=isCurrentPlayer;
		this.playerChip=chipPos;
		this.coinChip=coinChip;
		
		// The coin image is created here but not added to any layout; callers reach it through
		// getCoinImagev.
		coinImagev=new ImageView(this.context);
		coinImagev.setImageDrawable(context.getResources().getDrawable(R.drawable.coin));
		// Context and isCurrentPlayer are already assigned above because createPlayerLayout reads
		// both.
		playerView=createPlayerLayout();
		// Registered only after the view exists, since the listener is attached to this view's
		// tree observer.
		getPlayerViewLocation(playerView);
		
	}

	/**
	 * Method used to create player layout.
	 * 
	 * @return
	 */
	@SuppressLint("InflateParams")
	public View createPlayerLayout() {

		View view =null;
		
		LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		if(isCurrentPlayer){
			
			// Inflated with no parent, so the caller must add the returned view to the table
			// layout itself.
			view= layoutInflater.inflate(R.layout.mainplayer, null, false);
			cardImageView1=(ImageView)view.findViewById(R.id.cardImage);
			cardImageView2=(ImageView)view.findViewById(R.id.cardImage2);
			playerImageView=(ImageView)view.findViewById(R.id.playerImage);
			playerName=(TextView)view.findViewById(R.id.playerName);
			playerOuterLayout = (RelativeLayout) view.findViewById(R.id.playerOuterLayout);
			coinTextView=(TextView)view.findViewById(R.id.coins);
			// Shows the local player's coin balance from UserContext as it stands at construction;
			// later changes need an explicit update.
			coinTextView.setText(UserContext.coins+"");
			coinTextView.setVisibility(View.VISIBLE);
			cardBooster=(ImageView)view.findViewById(R.id.boost_one);
			coinBooster=(ImageView)view.findViewById(R.id.boost_two);
			shieldBooster=(ImageView)view.findViewById(R.id.boost_three);
			curveView = (TimerView) view.findViewById(R.id.pw_spinner);
			statusOfUser=(TextView)view.findViewById(R.id.statusOfUser);
			playerImageBorder=(ImageView)view.findViewById(R.id.playerImageBorder);
			// setTypeface touches all three views, so each of these lookups must find a view in
			// the layout.
			setTypeface(playerName,statusOfUser,coinTextView);
		}
		else{
			
			// Other players' layout binds a bet-value label in place of the coin label.
			view= layoutInflater.inflate(R.layout.player,null, false);
			cardImageView1=(ImageView)view.findViewById(R.id.cardImage);
			cardImageView2=(ImageView)view.findViewById(R.id.cardImage2);
			playerImageView=(ImageView)view.findViewById(R.id.playerImage);
			playerName=(TextView)view.findViewById(R.id.playerName);
			statusOfUser=(TextView)view.findViewById(R.id.statusOfUser);
			playerBetValue=(TextView)view.findViewById(R.id.betValue);
			playerImageBorder=(ImageView)view.findViewById(R.id.playerImageBorder);
			playerOuterLayout = (RelativeLayout) view.findViewById(R.id.playerOuterLayout);
			cardBooster=(ImageView)view.findViewById(R.id.boost_one);
			coinBooster=(ImageView)view.findViewById(R.id.boost_two);
			shieldBooster=(ImageView)view.findViewById(R.id.boost_three);
			// For other players the first card starts hidden; setCard1 makes it visible once a
			// card number arrives.
			cardImageView1.setVisibility(View.GONE);
			curveView = (TimerView) view.findViewById(R.id.pw_spinner);
			setTypeface(playerName,statusOfUser,playerBetValue);
		}
		return view;
	}

	/*********************PLAYER IMAGE BORDER. *************************/
	public ImageView getPlayerImageBorder() {
		return playerImageBorder;
	}
	public void setPlayerImageBorder(ImageView playerImageBorder) {
		this.playerImageBorder = playerImageBorder;
	}
	
	/****** get and set Card Booster *******/
	public ImageView getCardBooster() {
		return cardBooster;
	}
	public void setCardBooster(ImageView cardBooster) {
		this.cardBooster = cardBooster;
	}
	/****** get and set Card No1 ******************/
	public void setCardNo1(int cardNo1) {
		// Stores into playerBean, so it requires setPlayerBean to have been called first.
		playerBean.setCard1(cardNo1);
	}
	/****** get and set Card No2 ******************/
	public void setCardNo2(int cardNo2) {
		playerBean.setCard2(cardNo2);
	}
	public int getCardNo1(){
		return playerBean.getCard1();
	}
	public int getCardNo2(){
		return playerBean.getCard2();
	}
	/****** get and set Coin Booster *******/
	public ImageView getCoinBooster() {
		return coinBooster;
	}
	public void setCoinBooster(ImageView coinBooster) {
		this.coinBooster = coinBooster;
	}
	/****** get and set Shield Booster *******/
	public ImageView getShieldBooster() {
		return shieldBooster;
	}
	public void setShieldBooster(ImageView shieldBooster) {
		this.shieldBooster = shieldBooster;
	}
	
	/******** get and set the chips *********/
	public RelativeLayout getPlayerChip() {
		return playerChip;
	}
	public void setPlayerChip(RelativeLayout playerChip) {
		this.playerChip = playerChip;
	}
	public int getAmountDeducted() {
		return amountDeducted;
	}
	/*
	 * Sets the card booster image for its active state.
	 */
	public void activeCardBooter(boolean isBoosterActive){
		// A true flag shows the "unpress" drawable; false restores the normal booster image.
		if(isBoosterActive)
			cardBooster.setImageResource(R.drawable.boost_one_unpress);
		else
			cardBooster.setImageResource(R.drawable.boost_one);
	}
	
	/*
	 * Sets the coin booster image for its active state.
	 */
	public void activeCoinBooster(boolean isBoosterActive){
		if(isBoosterActive)
			coinBooster.setImageResource(R.drawable.boost_two_unpress);
		else
			coinBooster.setImageResource(R.drawable.boost_two);
	}
	/*
	 * Sets the shield booster image for its active state.
	 */
	public void activeShieldBooter(boolean isBoosterActive){
		if(isBoosterActive)
			shieldBooster.setImageResource(R.drawable.boost_three_unpress);
		else
			shieldBooster.setImageResource(R.drawable.boost_three);
	}
	
	public ImageView getCardImage2() {
		return cardImageView2;
	}

	public void setCardImage2(ImageView cardImage2) {
		this.cardImageView2 = cardImage2;
	}

	public TextView getCoinTextView() {
		return coinTextView;
	}
	public void setCoinTextView(TextView coinTextView) {
		this.coinTextView = coinTextView;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	private TextView coinChip;
	/**
	 * Applies the shared UserContext font to the three labels.
	 */
	private void setTypeface(TextView textView1,TextView textView2,TextView textView3){
		textView1.setTypeface(UserContext.font);
		textView2.setTypeface(UserContext.font);
		textView3.setTypeface(UserContext.font);
	}

	public TextView getStatusOfUser(){
		return statusOfUser;
	}
	
	public TimerView getPw(){
		return curveView;
	}
	/**
	 * Method used to return only betbalue of the player;
	 */
	public TextView getplayerBetValue(){
		return playerBetValue;
	}
	public void setplayerBetValue(TextView textView){
		this.playerBetValue =textView;
	}

	/**
	 * Method used to return player card image view.
	 * 
	 * @return
	 */
	public ImageView getCardImageView() {
		return cardImageView1;
	}

	/**
	 * Method used to set visibility of 1st card.
	 * 
	 * @param cardVisibility
	 */
	public void setCardImageVisibility(boolean cardVisibility) {
		if (cardVisibility) {
			cardImageView1.setVisibility(View.VISIBLE);
		} else {
			cardImageView1.setVisibility(View.GONE);
		}
	}

	/**
	 * Method used to set visibility of 2nd card.
	 * 
	 * @param cardVisibility
	 */
	public void setCardImageVisibility2(boolean cardVisibility) {
		if (cardVisibility) {
			cardImageView2.setVisibility(View.VISIBLE);
		} else {
			cardImageView2.setVisibility(View.GONE);
		}
	}
	public PlayerBean getPlayerBean() {
		return playerBean;
	}
	public void setPlayerBean(PlayerBean playerBean) {
		this.playerBean = playerBean;
		// Assigning the bean also copies its display name into the name label.
		setPlayerData(playerBean);
	}

	private void setPlayerData(PlayerBean bean) {

		playerName.setText(bean.getDisplayName());
	}
	/**
	 * Method used to set card image of 1st card.
	 * 
	 * @param cardNo
	 */
	public void setCard1(int cardNo) {
		// -1 is the "no card" value, which is also PlayerBean's default, so nothing changes. Card
		// numbers are 1-based: card 1 maps to cardImages[0], and card 52 would map to
		// cardImages[51].
		if(cardNo!=-1){
			setCardNo1(cardNo);
			cardImageView1.setImageResource(Card.cardImages[cardNo-1]);
			setCardImageVisibility(true);
		}
		
	}

	/**
	 * Method used to set card image of 2nd card.
	 * 
	 * @param cardNo
	 */
	public void setCard2(int cardNo) {
		if(cardNo!=-1){
			setCardNo2(cardNo);
			cardImageView2.setImageResource(Card.cardImages[cardNo-1]);
			setCardImageVisibility2(true);
		}
	}

	/**
	 * Method used to return player view.
	 * 
	 * @return
	 */
	public View getPlayerView() {
		return playerView;
	}
	public void setPlayerView(View playerView) {
		this.playerView = playerView;
	}

	/**
	 * Method used to return player name text view.
	 * 
	 * @return
	 */
	public TextView getPlayerName() {
		return playerName;
	}
	public void setPlayerName(TextView playerName) {
		this.playerName = playerName;
	}
	/**
	 * Method used to return player image view.
	 * 
	 * @return
	 */
	public ImageView getPlayerImage() {
		return playerImageView;
	}
	public void setPlayerImage(ImageView playerImage) {
		playerImageView = playerImage;
	}

	/**
	 * Method used to return player position.
	 * @return
	 */
	public int getPlayerPos() {
		return playerPos;
	}
	public void setPlayerPos(int playerPos) {
		this.playerPos = playerPos;
	}

	/**
	 * Method used to reset player values.
	 * 
	 */
	public void reset() {
		// Hides both cards with GONE so they take no space, then hides every label and booster.
		setCardImageVisibility(false);
		setCardImageVisibility2(false);
		// Restores the placeholder portrait that an empty seat shows.
		playerImageView.setImageResource(R.drawable.inviteee1);
		playerName.setVisibility(View.INVISIBLE);
		playerBetValue.setVisibility(View.INVISIBLE);
		statusOfUser.setVisibility(View.INVISIBLE);
		curveView.setVisibility(View.INVISIBLE);
		cardBooster.setVisibility(View.INVISIBLE);
		coinBooster.setVisibility(View.INVISIBLE);
		shieldBooster.setVisibility(View.INVISIBLE);
		getPlayerImageBorder().setVisibility(View.GONE);
		// The tag is set to the string "0" on the portrait view.
		playerImageView.setTag("0");
		// Restores full opacity in case the seat had been faded.
		setalpha(playerView, 1.0f);
	}
	/**
	 * Method used to set the alpha of views.
	 *
	 * @param view
	 * @param alpha
	 */
	@SuppressLint("NewApi")
	public void setalpha(View view, float alpha) {
		// Honeycomb and later can set alpha on the view directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(alpha);
		} else {
			// Older platforms use a zero-length animation whose fillAfter keeps the start and end
			// alpha applied after it ends.
			AlphaAnimation paramAlpha = new AlphaAnimation(alpha, alpha);
			paramAlpha.setDuration(0);
			paramAlpha.setFillAfter(true);
			view.startAnimation(paramAlpha);
		}
	}
	
	public ImageView getCoinImagev() {
		return coinImagev;
	}
	
	public void getPlayerViewLocation(final View v){
		// stores the on-screen position once the view is about to be drawn
		ViewTreeObserver vto = v.getViewTreeObserver(); 
		// The position is only valid after layout, so it is read just before the first draw and
		// not in the constructor.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
		    @Override 
		    public boolean onPreDraw() { 
		        // The listener removes itself first, so the position is captured only once.
		        v.getViewTreeObserver().removeOnPreDrawListener(this); 
		        // Writes absolute screen coordinates into playerPosXY: x at index 0 and y at index
		        // 1.
		        v.getLocationOnScreen(playerPosXY);
		        // Returning true lets the pending draw go ahead.
		        return true; 
		    } 
		});
		
	}
	
	/**
	 * Returns the live array, so a caller holding it sees the coordinates once the pre-draw
	 * listener fills them.
	 */
	public int[] getPlayerPosXY(){
		return playerPosXY;
	}
	
	public void setCoinChipText(String balance){
		// Writes to the chip label that was passed to the constructor.
		coinChip.setText(balance);
	}
	/**
	 * Uses INVISIBLE, which keeps the cards' layout space, unlike setCardImageVisibility, which
	 * uses GONE.
	 */
	public void invisibleBothCard()  {
		cardImageView1.setVisibility(View.INVISIBLE);
		cardImageView2.setVisibility(View.INVISIBLE);
	}

}
