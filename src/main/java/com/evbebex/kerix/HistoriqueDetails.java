/*
 * Shows one history entry, chosen by the name in the "data" argument, and lets the user call it,
 * open it on a map, mail it or add it to favorites. onCreate opens the history store and keeps a
 * cursor for that name. onCreateView binds the views, reads the entry's key from column 9 and
 * calls UpDateUI, which fills the texts and buttons from that cursor and looks the key up in the
 * favorites store. For an entry that is not yet a favorite, the favorite button asks for a note,
 * and InfosTask inserts the entry into favorites on a worker thread and then redraws through
 * UpDateUI. The banner image and its link come from a JSON object saved under "Pub" in shared
 * preferences.
 */
package com.evbebex.kerix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evbebex.kerix.data.FavorisModel;
import com.evbebex.kerix.data.HistoriqueModel;
import com.evbebex.kerix.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HistoriqueDetails extends Fragment {
	ImageButton CallButton, MapButton, MailButton, FavorisButton;
	TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView5,
			NoteTextView;
	Button TeleButton1, TeleButton2;
	SharedPreferences mPrefs;
	/**
	 * These strings hold the entry's columns as UpDateUI reads them, and InfosTask passes them
	 * unchanged to insertItem; note is filled by the note dialog just before that task starts.
	 */
	String city, Society_name, Name, adresse, Tele1, Tele2, Activity, email,
			coordonates, ID, Dirigeant, note;
	private HistoriqueModel dbHistorique;
	private FavorisModel db;
	private Cursor mCursor, mFavorisCursor;
	long mInsertItem;
	private ImageView PubImage;
	private String ImageUrl, PubUrl;
	AQuery aq;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments must already be set, as newInstance does; the name is the lookup key for
		// getSpecificItem.
		Society_name = getArguments().getString("data");
		dbHistorique = new HistoriqueModel(getActivity());
		db = new FavorisModel(getActivity());
		// The history store is opened before the query that reads from it, and UpDateUI closes it
		// once drawing is done.
		dbHistorique.open();
		mCursor = dbHistorique.getSpecificItem(Society_name);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The mail and favorite buttons read the cursors until the screen ends.
		mCursor.close();
		if (mFavorisCursor != null)
			mFavorisCursor.close();
	}

	/**
	 * Create a new instance of HistoriqueDetails, initialized to show the
	 * history entry with the given name.
	 */
	public HistoriqueDetails newInstance(String Name) {
		HistoriqueDetails f = new HistoriqueDetails();

		// Supply the name as an argument.
		Bundle args = new Bundle();
		// The key must match the "data" key that onCreate reads back.
		args.putString("data", Name);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so it is not attached to any container here.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_details, null);
		CallButton = (ImageButton) root.findViewById(R.id.imageButton1);
		MapButton = (ImageButton) root.findViewById(R.id.imageButton2);
		MailButton = (ImageButton) root.findViewById(R.id.imageButton3);
		FavorisButton = (ImageButton) root.findViewById(R.id.imageButton4);
		mTextView1 = (TextView) root.findViewById(R.id.textView1);
		mTextView2 = (TextView) root.findViewById(R.id.textView2);
		mTextView3 = (TextView) root.findViewById(R.id.textView3);
		mTextView4 = (TextView) root.findViewById(R.id.textView5);
		mTextView5 = (TextView) root.findViewById(R.id.note1);
		NoteTextView = (TextView) root.findViewById(R.id.note);
		// Column 9 is the entry's key. It is read before UpDateUI because UpDateUI looks up the
		// favorite with it, and InfosTask stores it as the favorite's ID.
		ID = mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(9)));
		TeleButton1 = (Button) root.findViewById(R.id.button1);
		TeleButton2 = (Button) root.findViewById(R.id.button2);
		mPrefs = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		PubImage = (ImageView) root.findViewById(R.id.pubimage);
		aq = new AQuery(root);

		UpDateUI();

		return root;

	}

	@SuppressWarnings("deprecation")
	private void UpDateUI() {
		// The favorite cursor of the previous draw is no longer read.
		if (mFavorisCursor != null)
			mFavorisCursor.close();
		try {
			// The favorites store is opened only for this query and closed in the finally block
			// whether or not the query succeeds.
			db.open();
			mFavorisCursor = db.getFavoryItem(ID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// A non-empty result means the key is already a favorite. The note from column 11 is then
		// shown with its links made clickable, the button gets the deactivated image, and the
		// button only opens the favorites list.
		if (mFavorisCursor.getCount() != 0) {
			mTextView5.setVisibility(View.VISIBLE);
			NoteTextView
					.setText(mFavorisCursor.getString(mFavorisCursor
							.getColumnIndex(mFavorisCursor.getColumnName(11))));
			Linkify.addLinks(NoteTextView, Linkify.ALL);
			FavorisButton.setImageDrawable(getResources().getDrawable(
					R.drawable.deactivated));

			FavorisButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(getActivity(),
							FavorisActivity.class);
					startActivity(browserIntent);

				}
			});
		} else {
			mTextView5.setVisibility(View.GONE);
			FavorisButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// This tests the favorite cursor held when the click happens, not the one from
					// draw time; once InfosTask has redrawn, the listener it sets replaces this
					// one.
					if (mFavorisCursor.getCount() == 0) {
						final AlertDialog.Builder alert = new AlertDialog.Builder(
								getActivity());
						alert.setTitle("");
						alert.setMessage("Ajouter une note");
						final EditText input = new EditText(getActivity());
						InputFilter[] filters = new InputFilter[1];
						// The length filter caps the note at 100 characters.
						filters[0] = new InputFilter.LengthFilter(100);
						input.setFilters(filters);
						alert.setView(input);
						alert.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										// The note goes into the field before the task starts so
										// that doInBackground can read it.
										note = input.getText().toString();
										new InfosTask()
												.execute((Void[]) null);

									}

								});

						alert.setNegativeButton("Annuler",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Canceled.
										dialog.dismiss();

									}

								});

						alert.show();

					}
				}
			});

		}
		try {
			// With no "Pub" value the string is empty and the JSONObject constructor throws, so
			// ImageUrl and PubUrl keep their earlier values, which are null on the first draw.
			JSONObject mObject = new JSONObject(mPrefs.getString("Pub", ""));
			if (mObject != null) {
				// getString throws when a key is missing. If "URL640x160" is absent, PubUrl stays
				// empty and the banner gets no click handler.
				ImageUrl = mObject.getString("640x160");
				PubUrl = mObject.getString("URL640x160");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// AQuery loads the banner into pubimage; the two true flags turn on its memory cache and
		// its file cache.
		aq.id(R.id.pubimage).image(ImageUrl, true, true);
		if (!TextUtils.isEmpty(PubUrl)) {
			PubImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());

					// set title
					alertDialogBuilder.setTitle("");

					// set dialog message
					alertDialogBuilder
							.setMessage("Allez au lien annonceur")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(PubUrl));
											startActivity(browserIntent);
										}
									})
							.setNegativeButton("Annuler",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// if this button is clicked, just
											// close
											// the dialog box and do nothing
											dialog.dismiss();
										}
									});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();

				}
			});
		}
		// Columns are read by position: 1 name, 2 address, 3 and 4 phones, 5 activity, 6 email, 7
		// city, 8 coordinates and 10 the value stored as Dirigeant.
		Name = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(1)));
		adresse = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(2)));
		Tele1 = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(3)));
		Tele2 = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(4)));
		Activity = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(5)));
		email = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(6)));
		city = mCursor
				.getString(mCursor.getColumnIndex(mCursor.getColumnName(7)));
		coordonates = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(8)));
		Dirigeant = mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(10)));

		mTextView1.setText(Name);
		mTextView2.setText(adresse + "\n" + city);
		mTextView3.setText(mCursor.getString(mCursor
				.getColumnIndex(mCursor.getColumnName(10))));
		mTextView4.setText(mCursor.getString(mCursor.getColumnIndex(mCursor
				.getColumnName(5))));
		TeleButton1.setText("Tél : " + Tele1);
		TeleButton2.setText("Tél : " + Tele2);
		// An empty second phone hides its button. Tele2 must not be null here, or equals throws.
		if (Tele2.equals("")) {
			TeleButton2.setVisibility(View.GONE);
		}

		TeleButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of only opening the dialer, so the app needs
				// the call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + Tele1));
				startActivity(intent);
			}
		});
		TeleButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + Tele2));
				startActivity(intent);
			}
		});

		// "lat,long" splits in two; an empty string gives one element and hides the map button.
		String[] GeoCordonates = coordonates.split(",");

		if (GeoCordonates.length < 2) {
			MapButton.setVisibility(View.GONE);
		}
		MapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// The map screen gets a title such as "Café (Rabat)", along with the raw
				// coordinate string and the address.
				intent.putExtra("data", Name + " (" + city + ")");
				intent.putExtra("coordonates", coordonates);
				intent.putExtra("Adresse", adresse);
				intent.setClass(getActivity(), MapActivity.class);
				startActivity(intent);
			}
		});
		MailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("data", Name + " (" + city + ")");
				// Here the key is read again from the history cursor when the button is clicked,
				// rather than taken from the ID field.
				intent.putExtra("ID", mCursor.getString(mCursor
						.getColumnIndex(mCursor.getColumnName(9))));
				intent.setClass(getActivity(), MailActivity.class);
				startActivity(intent);
			}
		});
		CallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + Tele1));
				startActivity(intent);
			}
		});

		// The history store is closed after all the reads for this draw.
		dbHistorique.close();
	}

	/**
	 * Inserts the shown entry and its note into favorites off the main thread, then redraws on the
	 * main thread.
	 */
	private class InfosTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

			getActivity().setProgressBarIndeterminate(true);

		}

		@Override
		protected Void doInBackground(Void... params) {

			db.open();
			// All eleven values are passed: the column fields read by UpDateUI and the note typed
			// in the dialog.
			mInsertItem = db.insertItem(Name, adresse, Tele1, Tele2, Activity,
					email, city, coordonates, ID, Dirigeant, note);
			db.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			getActivity().setProgressBarIndeterminate(false);
			// UpDateUI queries favorites again and now finds the row, so the note appears. The
			// listener and image set below repeat the favorite state that redraw sets.
			UpDateUI();
			Toast.makeText(getActivity(), "l'article est ajouté",
					Toast.LENGTH_LONG).show();
			FavorisButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(getActivity(),
							FavorisActivity.class);
					startActivity(browserIntent);

				}
			});

			FavorisButton.setImageDrawable(getResources().getDrawable(
					R.drawable.deactivated));

		}
	}
}
