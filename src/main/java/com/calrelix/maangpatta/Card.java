package com.calrelix.maangpatta;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One face-down card in the selection row. Its card number comes from the shuffled list of the
 * cards nobody holds; a tap hands it to the table.
 */
public class Card extends ImageView implements View.OnClickListener {

	/**
	 * The 52 faces: card number n (1-based, as the server sends it) shows cardImages[n-1].
	 */
	public static int[] cardImages = {
			R.drawable.card1, R.drawable.card2, R.drawable.card3, R.drawable.card4, R.drawable.card5, R.drawable.card6, R.drawable.card7, R.drawable.card8, R.drawable.card9, R.drawable.card10, R.drawable.card11, R.drawable.card12, R.drawable.card13,
			R.drawable.card14, R.drawable.card15, R.drawable.card16, R.drawable.card17, R.drawable.card18, R.drawable.card19, R.drawable.card20, R.drawable.card21, R.drawable.card22, R.drawable.card23, R.drawable.card24, R.drawable.card25, R.drawable.card26,
			R.drawable.card27, R.drawable.card28, R.drawable.card29, R.drawable.card30, R.drawable.card31, R.drawable.card32, R.drawable.card33, R.drawable.card34, R.drawable.card35, R.drawable.card36, R.drawable.card37, R.drawable.card38, R.drawable.card39,
			R.drawable.card40, R.drawable.card41, R.drawable.card42, R.drawable.card43, R.drawable.card44, R.drawable.card45, R.drawable.card46, R.drawable.card47, R.drawable.card48, R.drawable.card49, R.drawable.card50, R.drawable.card51, R.drawable.card52 };

	/**
	 * Indexes (0..51) of the cards nobody holds, filled and shuffled by the tables.
	 */
	public static List<Integer> shuffleList = new ArrayList<Integer>();

	public interface Callback {
		void cardSelectedFromScrollView(int cardNo, Card v);
	}

	private int cardNo;
	private Callback callback;

	public Card(Context context, int position, Callback callback) {
		super(context);
		this.callback = callback;
		cardNo = shuffleList.get(position - 1) + 1;
		setImageResource(R.drawable.fold);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		callback.cardSelectedFromScrollView(cardNo, this);
	}
}
