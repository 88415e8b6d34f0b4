/*
 * Lets the user pick Facebook friends, send them app requests, and earn coins for doing so.
 * onCreate starts an asynchronous /me/invitable_friends load that fills invitableFriends and the
 * list adapter. It also wires a search box that rebuilds the adapter with a filtered copy kept in
 * tempFriends. Row checkboxes and the select-all box add and remove friend ids in
 * selectedFriendToInvite, which the invite button passes to a Facebook requests dialog. A sent
 * request triggers addcoins, which reads the balance from Parse, reports the increment over the
 * chat client or saves the new total, and returns the earned amount as the activity result.
 */
package com.calrelix.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.calrelix.challenge.Friend;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.maangpatta.Login;
import com.calrelix.maangpatta.PopUp;
import com.calrelix.maangpatta.R;
import com.calrelix.utils.MyExceptionHandler;
import com.calrelix.utils.UserContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	String openedFrom;
	private EditText inviteEditTxt;
	Intent intent;
	private ListView listLayout;
	/**
	 * Every friend from the Graph response, left in whatever order the search box last sorted it;
	 * select-all works on this whole list even while a filter is shown.
	 */
	private ArrayList<Friend> invitableFriends;
	/**
	 * The list the adapter currently shows; CheckItemChange looks up ids by row position in it, so
	 * it has to be replaced together with the adapter.
	 */
	private ArrayList<Friend> tempFriends;
	private String data;
	private MyInviteAdapter adapterFriends;
	/**
	 * A set, so an id added both by its row checkbox and by select-all is still invited only once.
	 */
	private HashSet<String> selectedFriendToInvite = new HashSet<String>();
	private ImageView buttoinvite;
	public AsyncTask<Void, Float, Void> addInviteCoins;
	private TextView inviteBack;
	private CheckBox selectall;
	private ProgressBar inviteProgress;
	private ImageLoader imageLoader;
	PopUp popup;
	/**
	 * Resolved by name at runtime from the platform's resources; getIdentifier yields 0 when no
	 * such drawable exists.
	 */
	int checkBoxDrawableId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_invite);
		imageLoader = new ImageLoader(this);
		intent = getIntent();

		try {
			openedFrom = intent.getStringExtra("from");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Default exception handler
		Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this,
				Login.class));

		// The load finishes asynchronously; its callback looks up the list view itself and hides
		// inviteProgress, which is assigned a few lines below.
		getInvitableFriendList();

		buttoinvite = (ImageView) findViewById(R.id.inviteFriends);
		inviteProgress = (ProgressBar) findViewById(R.id.inviteProgress);
		selectall = (CheckBox) findViewById(R.id.selectallcheck);
		inviteEditTxt = (EditText) findViewById(R.id.inviteEditTxt);
		selectall.setOnCheckedChangeListener(this);
		inviteBack = (TextView) findViewById(R.id.inviteBack);
		buttoinvite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					System.out.println("selectedFriendToInvite "
							+ String.valueOf(selectedFriendToInvite));
					if (selectedFriendToInvite.size() != 0) {
						sendRequestDialog(selectedFriendToInvite);
					} else {
						Toast.makeText(getApplicationContext(),
								"Please select a friend.", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		checkBoxDrawableId = Resources.getSystem().getIdentifier("btn_check_holo_light",
				"drawable", "android");

		inviteBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the back link and the back key clear the selection before finishing.
				if (selectedFriendToInvite != null)
					selectedFriendToInvite.clear();
				finish();

			}
		});

		inviteEditTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
					// The search term gets an upper-case first letter and the match below is
					// case-sensitive, so typing "ann" searches for "Ann", which matches "Anna Lee"
					// but not "Joanne"; an empty box gives "", which every name contains, so the
					// full list comes back.
					String input = inviteEditTxt.getText().toString();
					String output = "";
					if (input.length() > 0) {
						char firstchar = Character.toUpperCase(input.charAt(0));
						if (input.length() > 1)
							output = firstchar + input.substring(1);
						else
							output = firstchar + "";
					}

					ArrayList<Friend> tempArray = new ArrayList<Friend>();
					// The sort is done in place on invitableFriends, so the unfiltered list also
					// ends up in case-insensitive name order.
					Collections.sort(invitableFriends,
							new Comparator<Friend>() {

								@Override
								public int compare(Friend u1, Friend u2) {
									return u1.getName().compareToIgnoreCase(
											u2.getName());
								}

							});
					for (int i = 0; i < invitableFriends.size(); i++) {
						if (invitableFriends.get(i).getName()
								.contains(output)) {
							tempArray.add(invitableFriends.get(i));

						}
					}
					System.out.println("text   " + tempArray.size());
					// A new adapter is built on each keystroke, and tempFriends is set to the same
					// list so that row positions in CheckItemChange point at the filtered friends.
					adapterFriends = new MyInviteAdapter(
							getApplicationContext(), R.id.allfriendsListView,
							tempArray);
					adapterFriends.setData(tempArray);
					listLayout.setAdapter(adapterFriends);
					listLayout.invalidate();
					tempFriends = tempArray;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void getInvitableFriendList() {
		// The friends request is sent from inside the status callback, once for each time the
		// callback runs.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {

				Request invitableFriendsRequest = new Request(session,
						"/me/invitable_friends", null, HttpMethod.GET,
						new Request.Callback() {
							GraphObject graphObject;
							JSONArray array;
							JSONObject obj;

							@Override
							public void onCompleted(Response response) {
								graphObject = response.getGraphObject();
								listLayout = (ListView) findViewById(R.id.allfriendsListView);
								listLayout.setVisibility(View.VISIBLE);
								// A fresh list is made for each response; if parsing fails part
								// way, it keeps the friends added before the failure and is still
								// shown.
								invitableFriends = new ArrayList<Friend>();
								try {
									data = graphObject.getProperty("data")
											.toString();

									array = new JSONArray(data);
									for (int i = 0; i < array.length(); i++) {
										Friend friend = new Friend();
										obj = array.getJSONObject(i);

										// The picture is nested as picture.data.url; each level is
										// fetched with getString and parsed again as a JSONObject.
										String pic = new JSONObject(obj
												.getString("picture"))
												.getString("data");

										String picture = new JSONObject(pic)
												.getString("url");
										friend.setProfilePicUrl(picture);
										friend.setId(obj.getString("id"));
										friend.setName(obj.getString("name"));
										invitableFriends.add(friend);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								tempFriends = invitableFriends;
								adapterFriends = new MyInviteAdapter(
										getApplicationContext(),
										R.id.allfriendsListView,
										invitableFriends);
								adapterFriends.setData(invitableFriends);
								listLayout.setAdapter(adapterFriends);
								inviteProgress.setVisibility(View.GONE);

							}

						});
				invitableFriendsRequest.executeAsync();
			}
		});
	}

	/**
	 * Opens the Facebook requests dialog for the given ids and, when the dialog returns a request
	 * id, awards coins for the current selection.
	 */
	private void sendRequestDialog(HashSet<String> friendIds) {
		if (friendIds != null) {
			Bundle params = new Bundle();
			params.putString("message",
					"I invite you to join me on the game !!!");
			System.out.println("id.size() " + friendIds.size());
			// Ids are comma-joined; fewer than 50 go into "to" and 50 or more go into
			// "suggestions", so 49 friends are addressed directly while 50 are only suggested.
			if (friendIds.size() < 50)
				params.putString("to", TextUtils.join(",", friendIds));
			else
				params.putString("suggestions", TextUtils.join(",", friendIds));

			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
					this, Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if (error != null) {
								if (error instanceof FacebookOperationCanceledException) {
									Toast.makeText(InviteActivity.this,
											"Request cancelled",
											Toast.LENGTH_SHORT).show();
								} else {
									System.out.println("Error is  " + error);
									Toast.makeText(InviteActivity.this,
											"Request cancelled1",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								final String requestId = values
										.getString("request");
								// Coins are awarded only when the dialog returns a "request"
								// value; otherwise the user is asked to pick a suggestion.
								if (requestId != null) {
									// The award counts selectedFriendToInvite, not the recipients
									// the dialog reports: with 3 ids selected, three times
									// UserContext.INVITATION_COIN is added.
									long finalcoins = selectedFriendToInvite.size() * UserContext.INVITATION_COIN;
									addcoins(finalcoins);
									try {
										JSONObject data = new JSONObject();
										try {
											data.put("token",UserContext.AccessToken);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
									} catch (Exception e) {
									}
								} else {
									Toast.makeText(
											InviteActivity.this,
											"Please select atleast one suggestion! Try again.",
											Toast.LENGTH_LONG).show();
								}
							}
						}

					}).build();
			requestsDialog.show();

		}
	}

	/**
	 * Adds finalcoins to the user's stored balance. doInBackground only starts a Parse
	 * findInBackground, so it returns at once and the rest happens in the query callback.
	 */
	public void addcoins(final long finalcoins) {
		addInviteCoins = new AsyncTask<Void, Float, Void>() {

			@Override
			protected void onPreExecute() {
				inviteProgress.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(final Void... params) {
				final ParseQuery<ParseObject> query = ParseQuery
						.getQuery("UserData");
				// The UserData row is matched by username against UserContext.myUserName, which
				// the login screen sets to the Facebook id; only the first match is used.
				query.whereEqualTo("username", UserContext.myUserName);
				query.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> scoreList,
							ParseException e) {
						// When the query fails or finds no row, nothing is updated, no result is
						// set and the activity stays open.
						if (e == null) {
							if (scoreList.size() > 0) {
								long coins = scoreList.get(0).getLong(
										"coin");
								System.out.println("Initial coins " + coins
										+ "coins to add " + finalcoins);
								// finalCoins is the new total and finalcoins is the increment: a
								// stored coin of 120 plus 30 earned gives 150 in
								// UserContext.coins.
								final long finalCoins = coins + finalcoins;
								
								UserContext.coins = finalCoins;
								// When getConnectionState() returns 0, only the increment is sent,
								// as an UPDATE_COINS chat message, and the Parse row is not
								// written here; otherwise the new total is saved to Parse
								// directly.
								if (UserContext.warpClient.getConnectionState() == 0) {
									System.out.println("User Connected ");
									JSONObject jsonObject = new JSONObject();
									try {
										jsonObject.put("TAG","UPDATE_COINS");
										jsonObject.put("USER_ID",
												UserContext.myUserName);
										jsonObject.put("COINS", finalcoins);
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									UserContext.warpClient.sendChat(jsonObject
											.toString());
									Intent intent = new Intent();
									// In both branches the caller receives the increment, not the
									// total, under "finalcoins".
									intent.putExtra("finalcoins", finalcoins);
									setResult(RESULT_OK, intent);
									finish();
									inviteProgress.setVisibility(View.GONE);
									
								} else {
									scoreList.get(0).put("coin", finalCoins);
									scoreList.get(0).saveInBackground(
											new SaveCallback() {
												// The result is set and the activity finished
												// whether or not the save reported an error.
												@Override
												public void done(
														ParseException e) {
													Intent intent = new Intent();
													intent.putExtra(
															"finalcoins",
															finalcoins);
													setResult(RESULT_OK,
															intent);
													finish();
													inviteProgress.setVisibility(View.GONE);
												}
											});
								}
							}
						}
					}

				});
				return null;
			}

			protected void onPostExecute(final Void result) {
			}

		};
		addInviteCoins.execute();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (selectedFriendToInvite != null)
			selectedFriendToInvite.clear();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Select-all sets the flag on every friend in the full list, whether filtered out or not, and
	 * adds or removes each id to match.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Nothing is listed yet while the friends are loading.
		if (adapterFriends == null) {
			// Unchecking here calls this listener again with false, which hits the same early
			// return.
			buttonView.setChecked(false);
			return;
		}
		for (int i = 0; i < invitableFriends.size(); i++) {
			Friend friend = invitableFriends.get(i);
			friend.setCheckedStatus(isChecked);
			if (friend.isCheckedStatus()) {
				selectedFriendToInvite.add(friend.getId());
			} else {
				selectedFriendToInvite.remove(friend.getId());
			}

		}
		adapterFriends.notifyDataSetChanged();

	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CheckBox checkBox;
		ImageView imageView;
		TextView frndName;
	}

	/**
	 * Keeps its own friends list, which getCount, getItem and getView read; setData swaps that
	 * list and redraws.
	 */
	public class MyInviteAdapter extends ArrayAdapter<Friend> {

		ViewHolder holder = null;
		private Context context;
		LayoutInflater inflater;
		ArrayList<Friend> friends;

		public MyInviteAdapter(Context context, int resource,
				ArrayList<Friend> objects) {
			super(context, resource, objects);
			this.context = context;
			friends = objects;
		}

		public void setData(ArrayList<Friend> friends) {
			this.friends = friends;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return friends.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated only when no recycled view is offered; otherwise the cached holder
			// is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.invitable_friend,
						parent, false);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.select);
				holder.frndName = (TextView) convertView
						.findViewById(R.id.frndName);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				holder.checkBox.setButtonDrawable(checkBoxDrawableId);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.DisplayImage(friends.get(position).getProfilePicUrl(),
					holder.imageView);

			// The listener is replaced before setChecked below, so restoring this row's state
			// fires this row's listener and not the one left over from the recycled view. That
			// listener then adds or removes an id already in the matching state.
			holder.checkBox.setOnCheckedChangeListener(new CheckItemChange(
					position, friends.get(position)));

			holder.frndName.setText(friends.get(position).getName());
			
			holder.checkBox.setChecked(friends.get(position).isCheckedStatus());
			return convertView;
		}

		@Override
		public Friend getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are list positions, so they change whenever the filter changes.
			return position;
		}

	}

	/**
	 * Per-row listener: position indexes tempFriends to get the id, and friend is the row's object
	 * whose checked flag it sets; friendCount belongs to this listener alone and is only logged.
	 */
	public class CheckItemChange implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private Friend friend;
		int friendCount;

		public CheckItemChange(int position, Friend friend) {
			this.position = position;
			this.friend = friend;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean ischeckChecked) {
			if (ischeckChecked) {
				selectedFriendToInvite.add(tempFriends.get(position).getId());
				friend.setCheckedStatus(true);
				friendCount++;
				System.out.println("selectedFriendToInvite "
						+ selectedFriendToInvite.size() + "Freinds count "
						+ friendCount);
			} else {
				friend.setCheckedStatus(false);
				selectedFriendToInvite.remove(tempFriends.get(position).getId());
				friendCount--;

			}

		}
	}
	
	
	
}
