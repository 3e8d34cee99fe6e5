/*
 * Lets the user write a message to one company, whose ID and display label arrive as Intent extras
 * from ResultsAdapter's mail button. onCreate reads the extras and computes an MD5 hash of the ID
 * joined to a fixed suffix. It then wires the send button and the Enter key of all three fields to
 * SendEmail. SendEmail validates the fields and starts Task, which posts the hash, ID, sender,
 * subject and message to Constants.KERIX_EMAIL_URL off the main thread, then shows a toast based
 * on the JSON reply. A progress dialog stays up from onPreExecute until onPostExecute.
 */
package com.evbebex.kerix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evbebex.kerix.utils.ConnectivityUtils;
import com.evbebex.kerix.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MailActivity extends FragmentActivity {

	/** DATA */
	String Data;
	String ID;
	String Hash;

	/** UI ELEMENTS */
	protected TitleBar mTitleBar;
	private ProgressDialog mProgressDialog;
	InputMethodManager imm;
	private EditText Email;
	private EditText Object;
	private EditText Message;

	/** ACTION BUTTONS */
	private ImageButton SendEmailButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail);

		/** Init action bar */
		mTitleBar = new TitleBar(this);
		mTitleBar.showTitleBar(true);
		mTitleBar.showBackIcon(true);
		mTitleBar.setImgBtn(TitleBar.IMGBTN03, true, R.drawable.infobutton);
		mTitleBar.mBtn03.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnBack.setOnClickListener(mOnActionBarButtonClickListener);
		mTitleBar.mBtnHome.setOnClickListener(mOnActionBarButtonClickListener);

		/** Query data */
		Intent DataIntent = getIntent();
		// Both extras are set by ResultsAdapter's mail button; if a caller omits one, that field
		// stays null.
		ID = DataIntent.getStringExtra("ID");
		Data = DataIntent.getStringExtra("data");
		/** Init the Progress Bar */
		mProgressDialog = new ProgressDialog(this);
		// Being cancelable lets the user dismiss the dialog with back, but that does not stop the
		// running Task; onPostExecute still calls dismiss when the request ends.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(" Envoie en cours. ");

		/** Init Utilities var */
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// generate MD5 code
		Hash = ConnectivityUtils.md5(ID + "SALT_PLACEHOLDER");
		/** Init UI element */
		SendEmailButton = (ImageButton) findViewById(R.id.imageButton1);
		TextView mTextView = (TextView) findViewById(R.id.personal);
		Email = (EditText) findViewById(R.id.editText1);
		Object = (EditText) findViewById(R.id.editText2);
		Message = (EditText) findViewById(R.id.editText3);

		// Shows the "name (city)" label built by the caller above the form.
		mTextView.setText(Data);

		/** EVENT LISTENER METHODS */
		/** SEND EMAIL BUTTON */
		SendEmailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SendEmail();

			}
		});
		/** ON ENTER KEY DOWN EVENT LISTENER */
		Email.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter in any of the three fields submits, the same as the send button. Only
				// ACTION_DOWN counts, so one key press leads to one SendEmail call.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					SendEmail();
					return true;

				}
				return false;
			}
		});
		Object.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					SendEmail();
					return true;

				}
				return false;
			}
		});
		Message.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					SendEmail();
					return true;

				}
				return false;
			}
		});
	}

	/** Action bar buttons */
	private OnClickListener mOnActionBarButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.Back:
				finish();
				break;

			case R.id.Home:
				NavUtils.navigateUpFromSameTask(MailActivity.this);
				break;
			case R.id.imgBtn03:
				FlurryAgent.logEvent("Show Infos Activity");
				final Intent intent = new Intent();
				intent.setClass(MailActivity.this, InfoActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/** AsyncTask TO SEND EMAIL */
	private class Task extends AsyncTask<String, Void, Void> {
		/**
		 * Starts at 0 and is written only when the reply parses as a JSON object with an int
		 * "sent" field. A parse failure therefore leaves 0, and the failure toast appears.
		 */
		int SendingResult;

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... arg) {
			// Parameters to send as a POST request
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// These names and values form the POST body; CODEX carries the hash computed from the
			// ID in onCreate, not the raw ID.
			postParameters.add(new BasicNameValuePair("CODEX", Hash));
			postParameters.add(new BasicNameValuePair("ID", ID));
			postParameters.add(new BasicNameValuePair("expediteur", Email
					.getText().toString()));
			postParameters.add(new BasicNameValuePair("objet", Object.getText()
					.toString()));
			postParameters.add(new BasicNameValuePair("message", Message
					.getText().toString()));
			// Get responce from the Server API
			String Server_responce = ConnectivityUtils.readFromUrl(arg[0],
					postParameters);

			Log.v("The server responce is :", Server_responce);
			try {
				JSONObject json = new JSONObject(Server_responce);
				// A value of 1 means sent and 0 means not sent. A JSONException is only printed,
				// so the task still finishes normally.
				SendingResult = json.getInt("sent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// The dialog is dismissed in every case, but a "sent" value other than 1 or 0 shows no
			// toast at all.
			if (SendingResult == 1)
				Toast.makeText(MailActivity.this, "Email envoyé",
						Toast.LENGTH_LONG).show();
			else if (SendingResult == 0)
				Toast.makeText(MailActivity.this,
						"L'email n'est pas envoyé.", Toast.LENGTH_LONG)
						.show();
		}
	}

	/** Method to Send an email by checking the input data first */
	private void SendEmail() {
		// Checks run in order and stop at the first failure: the first empty field among Email,
		// Object and Message takes focus and nothing is sent. For example, with Email filled and
		// both Object and Message empty, Object gets focus. The address format is checked only
		// once all three fields are non-empty.
		if (Email.getText().toString().length() == 0) {
			Email.requestFocus();
		} else if (Object.getText().toString().length() == 0) {
			Object.requestFocus();
		} else if (Message.getText().toString().length() == 0) {
			Message.requestFocus();
		} else if (!ConnectivityUtils.isValidEmail(Email.getText().toString())) {
			// check if the email is in a valide fomat
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					this);
			// The dialog cannot be cancelled by back or outside taps; its OK button only dismisses
			// it and leaves the fields as typed.
			alertDialogBuilder
					.setMessage("Format d'email est invalide")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		} else {
			// All three fields share one window, so Message's token hides the keyboard whichever
			// field had focus.
			imm.hideSoftInputFromWindow(Message.getWindowToken(), 0);
			// Start the Async Request
			new Task().execute(Constants.KERIX_EMAIL_URL);
		}
	}

}
