// Stand-in for the Facebook SDK 3 WebDialog (app requests only): a plain AlertDialog naming how many
// friends get the request. Send answers a Bundle with a new "request" id, Cancel a cancellation.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Random;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final AlertDialog dialog;

	private WebDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.params = parameters != null ? parameters : new Bundle();
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * Builds a plain AlertDialog, where the SDK shows Facebook's request page in a web view;
		 * blank ids in "to" or "suggestions" are not counted.
		 */
		public WebDialog build() {
			final int friends = count(params.getString("to")) + count(params.getString("suggestions"));
			final boolean[] answered = new boolean[1];
			String message = params.getString("message");
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle("App request")
					.setMessage((message != null ? message + "\n\n" : "") + "Send this request to " + friends
							+ (friends == 1 ? " friend?" : " friends?"))
					.setPositiveButton("Send", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							if (session == null || session.getState() != SessionState.OPENED) {
								answer(answered, null, new FacebookException("Session is not open"));
								return;
							}
							Bundle values = new Bundle();
							if (friends > 0) {
								// Facebook's server issues the request id; here it is a random
								// 16-digit number made locally, and with no friends the bundle
								// stays empty.
								values.putString("request", String.valueOf(1000000000000000L
										+ (new Random().nextLong() & Long.MAX_VALUE) % 9000000000000000L));
							}
							answer(answered, values, null);
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int which) {
							answer(answered, null, new FacebookOperationCanceledException());
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface d) {
							answer(answered, null, new FacebookOperationCanceledException());
						}
					})
					.create();
			return new WebDialog(dialog);
		}

		private void answer(boolean[] answered, Bundle values, FacebookException error) {
			if (!answered[0] && listener != null) {
				answered[0] = true;
				listener.onComplete(values, error);
			}
		}

		private static int count(String ids) {
			int n = 0;
			if (ids != null) {
				for (String id : ids.split(",")) {
					if (!id.trim().isEmpty()) {
						n++;
					}
				}
			}
			return n;
		}
	}
}
