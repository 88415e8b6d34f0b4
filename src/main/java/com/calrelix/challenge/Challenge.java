/*
 * Fragment that lets the player tick friends in one of two lists and challenge them. The lists
 * share one ListView: every row of the Parse UserData class, loaded on open, and the Facebook
 * /me/friends list, loaded the first time its button is pressed. Row checkboxes and the select-all
 * box both feed one set of ids. The challenge button sends each id a Parse push and an AppWarp
 * private chat, then closeListView unticks everything, clears the set and hides the view.
 * Select-all does nothing until the shown list's adapter exists.
 */
package com.calrelix.challenge;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.calrelix.imageloader.ImageLoader;
import com.calrelix.invite.InviteActivity;
import com.calrelix.maangpatta.R;
import com.calrelix.utils.UserContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Challenge extends Fragment implements View.OnClickListener {
	private ProgressBar challengeProgressBar;
	Friend frnd;
	int friendCount;
	ImageView myFriends, onlineFriends, invite, challengeBtn, closeListView;
	/**
	 * Ids ticked in either list; being a set, an id ticked twice, by its row and by select-all, is
	 * held once.
	 */
	private HashSet<String> selectedFriendToInvite = new HashSet<String>();
	private ArrayList<Friend> facebookFriendsList;
	private ArrayList<Friend> onLineFriendsList;
	CheckBox challengeAll;
	private ListViewAdapter onlineFriendAdapter, facebookFriendAdapter;
	ListView listview;
	ProgressDialog mProgressDialog;
	List<ParseObject> ob;
	private String graphData;
	/**
	 * onlineFrnds says which list the ListView shows (true for the Parse list); the allClicked
	 * flags keep each list's last select-all state so switching lists can restore the box.
	 */
	private boolean onlineFrnds, allClickedOnOnline, allClickedOnFacebook;
	JSONObject data;

	public Challenge() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		// The layout is not attached here: the fragment manager adds it to viewGroup.
		View view = inflater.inflate(R.layout.challenge, viewGroup, false);
		// onPostExecute is posted to the UI thread, which is busy running this method, so listview
		// and the progress bar below are assigned before it runs.
		new RemoteDataTask().execute();
		myFriends = (ImageView) view.findViewById(R.id.myFriends);
		onlineFriends = (ImageView) view.findViewById(R.id.onlineFriends);
		invite = (ImageView) view.findViewById(R.id.invite);
		challengeBtn = (ImageView) view.findViewById(R.id.challengeBtn);
		closeListView = (ImageView) view.findViewById(R.id.closeListView);
		challengeAll = (CheckBox) view.findViewById(R.id.challengeAll);
		challengeProgressBar = (ProgressBar) view
				.findViewById(R.id.challengeProgressBar);
		myFriends.setOnClickListener(this);
		onlineFriends.setOnClickListener(this);
		invite.setOnClickListener(this);
		challengeBtn.setOnClickListener(this);
		closeListView.setOnClickListener(this);
		// The Parse list is the one requested first, so it counts as shown from the start.
		onlineFrnds = true;

		// ticks or unticks every friend in the list that is currently shown
		challengeAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is listed yet while the shown list is loading.
				if ((onlineFrnds ? onlineFriendAdapter : facebookFriendAdapter) == null) {
					challengeAll.setChecked(false);
					return;
				}
				if (onlineFrnds) {
					for (int i = 0; i < onLineFriendsList.size(); i++) {
						Friend friend = onLineFriendsList.get(i);
						// Every friend takes the box's state, and so does the flag. An empty list
						// leaves the flag unchanged.
						friend.setCheckedStatus(challengeAll.isChecked());
						if (friend.isCheckedStatus()) {
							selectedFriendToInvite.add(friend.getId());
							allClickedOnOnline = true;
						} else {
							selectedFriendToInvite.remove(friend.getId());
							allClickedOnOnline = false;
						}
					}
					onlineFriendAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < facebookFriendsList.size(); i++) {
						Friend friend = facebookFriendsList.get(i);
						friend.setCheckedStatus(challengeAll.isChecked());
						if (friend.isCheckedStatus()) {
							selectedFriendToInvite.add(friend.getId());
							allClickedOnFacebook = true;
						} else {
							selectedFriendToInvite.remove(friend.getId());
							allClickedOnFacebook = false;
						}
					}
					facebookFriendAdapter.notifyDataSetChanged();
				}
			}
		});

		listview = (ListView) view.findViewById(R.id.listToChallenge);
		// The button of the list not being shown gets the pressed drawable; onClick swaps the two
		// drawables the same way.
		myFriends
				.setBackgroundResource(R.drawable.new_facebookfriends_pressed_button);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The view starts hidden; invite and closeListView hide it again, and nothing in this
		// class makes it visible.
		getView().setVisibility(View.INVISIBLE);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.invite: {
			getView().setVisibility(View.INVISIBLE);
			Intent intent = new Intent(getActivity(), InviteActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.onlineFriends:

			// A null adapter means the first load has not finished, so another load is started and
			// its result replaces the list and adapter.
			if (onlineFriendAdapter == null) {
				new RemoteDataTask().execute();
			} else {
				listview.setAdapter(onlineFriendAdapter);
				listview.invalidate();
				onlineFriendAdapter.notifyDataSetChanged();
			}
			// Restores the select-all box to the state last chosen for this list.
			if (allClickedOnOnline) {
				challengeAll.setChecked(true);
			} else {
				challengeAll.setChecked(false);
			}
			onlineFrnds = true;
			myFriends
					.setBackgroundResource(R.drawable.new_facebookfriends_pressed_button);
			onlineFriends.setBackgroundResource(R.drawable.new_onlinefriends);
			break;
		case R.id.myFriends:

			// The Facebook list is fetched only once; later switches reuse its adapter, so its
			// ticks survive.
			if (facebookFriendAdapter == null) {
				new RemoteDataTaskForMyFriends().execute();
			} else {
				listview.setAdapter(facebookFriendAdapter);
			}
			// The flag flips before the load ends; select-all clicked meanwhile finds a null
			// adapter and unticks itself.
			onlineFrnds = false;
			if (allClickedOnFacebook) {
				challengeAll.setChecked(true);
			} else {
				challengeAll.setChecked(false);
			}
			myFriends.setBackgroundResource(R.drawable.new_facebookfriends);
			onlineFriends
					.setBackgroundResource(R.drawable.new_onlinefriends_pressed_button);

			break;
		case R.id.closeListView:
			closeListView();
			break;
		case R.id.challengeBtn:
			// With nothing selected, no message is sent and the view stays open.
			if (selectedFriendToInvite.size() != 0) {
				sendNotification();
			}
			break;
		}
	}

	/**
	 * Unticks each friend in every list whose adapter exists, clears the select-all box and the
	 * selection, then hides the view. refreshAll already clears the same flags, so the loops only
	 * repeat it before the redraw. Any exception is printed and the rest of the reset is skipped.
	 */
	private void closeListView() {
		try {

			if (onlineFriendAdapter != null) {
				onlineFriendAdapter.refreshAll();
				for (int i = 0; i < onLineFriendsList.size(); i++) {
					onLineFriendsList.get(i).setCheckedStatus(false);
				}
				onlineFriendAdapter.notifyDataSetChanged();
			}
			if (facebookFriendAdapter != null) {
				facebookFriendAdapter.refreshAll();
				for (int i = 0; i < facebookFriendsList.size(); i++) {
					facebookFriendsList.get(i).setCheckedStatus(false);
				}
				facebookFriendAdapter.notifyDataSetChanged();
			}
			challengeAll.setChecked(false);
			getView().setVisibility(View.GONE);
			selectedFriendToInvite.clear();
			friendCount = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendNotification() {
		ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
		Iterator<String> itr = selectedFriendToInvite.iterator();
		// Each selected id gets two messages with the same fields: a Parse push, whose alert key
		// holds its display text, and an AppWarp private chat with that text under MSG plus a
		// CHALLENGE tag.
		while (itr.hasNext()) {
			String userId = itr.next();
			// The one installation query is re-keyed to the current id before its push is sent.
			pushQuery.whereEqualTo("user_id", userId);

			try {
				// A JSONException skips the rest of this friend's messages, and the loop goes on
				// with the next id.
				data = new JSONObject();
				data.put("alert", UserContext.myDisplayName+" challenged you in MaangPatta.");
				data.put("ROOM_ID", UserContext.roomId);
				data.put("PUSH_TYPE", "CHALLENGE");
				data.put("FROM_USER", UserContext.myUserName);
				data.put("USER_ID", userId);
				ParsePush push = new ParsePush();
				push.setData(data);
				push.setQuery(pushQuery); // Set our Installation query
				push.sendInBackground();
				data = new JSONObject();
				data.put("MSG", UserContext.myDisplayName+" challenged you in MaangPatta.");
				data.put("ROOM_ID", UserContext.roomId);
				data.put("PUSH_TYPE", "CHALLENGE");
				data.put("FROM_USER", UserContext.myUserName);
				data.put("USER_ID", userId);
				data.put("TAG", "CHALLENGE");
				UserContext.warpClient.sendPrivateChat(userId, data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The selection is cleared and the view hidden even if some messages failed.
		closeListView();
	}

	/**
	 * Keeps one row's friend flag and the selected-id set in step with its checkbox. A new one is
	 * made on every bind, and the id is read from the adapter at the saved position, which is the
	 * friend passed in.
	 */
	public class CheckItemChange implements CompoundButton.OnCheckedChangeListener {
		private int position;
		private Friend friend;
		private ListViewAdapter listViewAdapter;

		public CheckItemChange(int position, Friend friend,
				ListViewAdapter listViewAdapter) {
			this.position = position;
			this.friend = friend;
			this.listViewAdapter = listViewAdapter;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean ischeckChecked) {
			if (ischeckChecked) {
				selectedFriendToInvite.add(listViewAdapter.getItem(position)
						.getId());
				friend.setCheckedStatus(true);
				friendCount = friendCount + 1;
			} else {
				friend.setCheckedStatus(false);
				selectedFriendToInvite.remove(listViewAdapter.getItem(position)
						.getId());
				friendCount = friendCount - 1;
			}
		}
	}

	/**
	 * Shows one friend per row with name, picture and checkbox. It reads the list it was given
	 * directly, so flags set on that list show after notifyDataSetChanged.
	 */
	public class ListViewAdapter extends BaseAdapter {
		Context context;
		ImageLoader imageLoader;
		private ArrayList<Friend> arraylist;
		ViewHolder holder;
		LayoutInflater inflater;

		public ListViewAdapter(Context context, ArrayList<Friend> friendlist) {
			this.context = context;
			arraylist = friendlist;
			imageLoader = new ImageLoader(context);

		}

		public class ViewHolder {
			TextView name;
			CheckBox singlefriendCheck;
			ImageView profileImage;

		}

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Friend getItem(int position) {
			return arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Recycled rows keep their views in the holder stored as the tag, so lookups run only
			// when a row is first inflated.
			if (view == null) {
				holder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.singlefriend, null);
				holder.name = (TextView) view.findViewById(R.id.friendName);
				holder.singlefriendCheck = (CheckBox) view
						.findViewById(R.id.singlefriendCheck);
				holder.profileImage = (ImageView) view
						.findViewById(R.id.profileImage);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.name.setText(arraylist.get(position).getName());

			imageLoader.DisplayImage(arraylist.get(position)
					.getProfilePicUrl(), holder.profileImage);

			// The listener is replaced before setChecked, so a state change hits this row's
			// friend. Example: a row reused from ticked friend A for unticked friend B fires with
			// false, which unticks B and removes B's id, while A's id stays selected.
			holder.singlefriendCheck
					.setOnCheckedChangeListener(new CheckItemChange(position,
							arraylist.get(position), this));
			holder.singlefriendCheck.setChecked(arraylist.get(position)
					.isCheckedStatus());
			return view;
		}

		/**
		 * Clears only the flags; the selected-id set is left as it is.
		 */
		public void refreshAll() {
			for (int i = 0; i < arraylist.size(); i++) {
				arraylist.get(i).setCheckedStatus(false);
			}
		}
	}

	/**
	 * Loads every row of the Parse UserData class off the UI thread, using username as the friend
	 * id and building a Graph picture URL from it.
	 */
	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// A fresh list is assigned on every run; a failed query leaves it empty, and an
			// adapter is still built over it.
			onLineFriendsList = new ArrayList<Friend>();
			try {
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"UserData");
				ob = query.find();

				for (ParseObject obj : ob) {
					frnd = new Friend();
					frnd.setName((String) obj.get("real_name"));
					frnd.setId((String) obj.get("username"));
					frnd.setProfilePicUrl("https://graph.facebook.com/"
							+ (String) obj.get("username") + "/picture?type=large");
					onLineFriendsList.add(frnd);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onlineFriendAdapter = new ListViewAdapter(getActivity(),
					onLineFriendsList);
			listview.setAdapter(onlineFriendAdapter);
			// The progress bar is hidden even when the query failed.
			challengeProgressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * doInBackground only opens the Facebook session. The friends request runs later from its
	 * callback, so onPostExecute can run before any data has arrived. For that reason the adapter
	 * is built in a Runnable posted to the UI thread once the response is handled.
	 */
	private class RemoteDataTaskForMyFriends extends
			AsyncTask<Void, ArrayList<Friend>, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			challengeProgressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The true argument allows the Facebook login UI to appear when no session is open.
			Session.openActiveSession(getActivity(), true,
					new Session.StatusCallback() {
						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							// The request is built from whatever session the callback receives;
							// its state and exception are not checked.
							Request request = new Request(session,
									"/me/friends", null, HttpMethod.GET,
									new Request.Callback() {
										@Override
										public void onCompleted(
												Response response) {
											GraphObject go = response
													.getGraphObject();
											// The list is replaced before parsing. A null graph
											// object throws into the catch and leaves it empty; a
											// bad entry at index 3 keeps the three friends read
											// before it.
											facebookFriendsList = new ArrayList<Friend>();
											try {
												graphData = go
														.getProperty("data")
														.toString();
												JSONArray jsonArray = new JSONArray(
														graphData);
												for (int i = 0; i < jsonArray
														.length(); i++) {
													Friend friend = new Friend();
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													friend.setId(jsonObject
															.getString("id"));
													friend.setName(jsonObject
															.getString("name"));
													// The Graph picture URL comes from the friend's
													// Facebook id, the same id that is stored for
													// selection.
													friend.setProfilePicUrl("https://graph.facebook.com/"
															+ jsonObject
																	.getString("id")
															+ "/picture?type=large");
													facebookFriendsList
															.add(friend);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Posted once the list is read, or failed to be read.
											getActivity()
													.runOnUiThread(
															new Runnable() {
																@Override
																public void run() {
																	facebookFriendAdapter = new ListViewAdapter(
																			getActivity(),
																			facebookFriendsList);
																	listview.setAdapter(facebookFriendAdapter);
																	facebookFriendAdapter
																			.notifyDataSetChanged();
																	listview.invalidate();
																	challengeProgressBar
																			.setVisibility(View.GONE);
																}
															});
										}
									});
							request.executeAsync();
						}
					});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}


}
