/*
 * Lists every history entry, each marked with its favorite note when it has one, and passes the
 * tapped entry's name to the host activity. onAttach requires the activity to implement
 * OnHistoriqueItemListener. onResume clears the list and queries all history rows. It then either
 * shows the empty text or starts HistoriqueTask, which walks the cursor on a worker thread, looks
 * up each row's key from column 9 in favorites, and builds one map per row. onPostExecute adds
 * those maps to the list the adapter shows. onCreateView sets up the list, the adapter and a
 * banner read from the "Pub" preference.
 */
package com.evbebex.kerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evbebex.kerix.data.FavorisModel;
import com.evbebex.kerix.data.HistoriqueModel;
import com.evbebex.kerix.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoriqueFragment extends ListFragment {
	/**
	 * A fresh map is created for each row in HistoriqueTask and stored in this field until it is
	 * added to mRows.
	 */
	private HashMap<String, String> map;
	ArrayList<HashMap<String, String>> mArrayList;
	private ListView mListView;
	private HistoriqueModel db;
	private Cursor mCursor, mFavorisCursor;
	private ResultsAdapter mResultsAdapter;
	private ImageView PubImage;
	private String ImageUrl, PubUrl;
	private TextView EmptyHistorique;
	SharedPreferences mPrefs;

	private FavorisModel Favorisdb;

	public interface OnHistoriqueItemListener {
		public void OnHistoriqueItemSelected(String data);
	}

	public OnHistoriqueItemListener onItemSelected;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that does not implement the listener fails the cast, and the exception
			// is thrown again with a message naming that activity.
			onItemSelected = (OnHistoriqueItemListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnItemSelected");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// send selected item to activity

		String name = ((TextView) v.findViewById(R.id.textView1)).getText()
				.toString();
		// The name is taken from the row's textView1, so the row layout must show the entry's name
		// in that view.
		onItemSelected.OnHistoriqueItemSelected(name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_favoris, null);
		mListView = (ListView) root.findViewById(android.R.id.list);
		EmptyHistorique = (TextView) root.findViewById(R.id.textView1);

		mArrayList = new ArrayList<HashMap<String, String>>();
		// The adapter wraps mArrayList itself, so changes to that list show after
		// notifyDataSetChanged.
		mResultsAdapter = new ResultsAdapter(getActivity(), mArrayList, false);
		PubImage = (ImageView) root.findViewById(R.id.pubimage);
		mPrefs = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		Favorisdb = new FavorisModel(getActivity());
		AQuery aq = new AQuery(root);

		try {
			// With no "Pub" value the empty string makes the constructor throw, and the banner
			// then has no image URL and no link.
			JSONObject mObject = new JSONObject(mPrefs.getString("Pub", ""));

			if (mObject != null) {
				ImageUrl = mObject.getString("640x160");
				PubUrl = mObject.getString("URL640x160");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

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
		return root;
	}

	private class HistoriqueTask extends AsyncTask<Void, Void, Void> {
		// The rows built on the worker thread, added to mArrayList in onPostExecute.
		private ArrayList<HashMap<String, String>> mRows = new ArrayList<HashMap<String, String>>();

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// The loop walks the cursor from its first row until it is past the last row.
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					map = new HashMap<String, String>();

					map.put("name",
							mCursor.getString(mCursor.getColumnIndex(mCursor
									.getColumnName(1))));
					map.put("city",
							mCursor.getString(mCursor.getColumnIndex(mCursor
									.getColumnName(7))));
					// The "phone" key is filled from column 3, the first phone (tel1).
					map.put("phone",
							mCursor.getString(mCursor.getColumnIndex(mCursor
									.getColumnName(3))));
					map.put("email",
							mCursor.getString(mCursor.getColumnIndex(mCursor
									.getColumnName(6))));
					map.put("adresse",
							mCursor.getString(mCursor.getColumnIndex(mCursor
									.getColumnName(2))));
					map.put("coordonate",
							mCursor.getString(mCursor.getColumnIndex(mCursor
									.getColumnName(8))));
					map.put("ID",
							mCursor.getString(mCursor.getColumnIndex(mCursor
									.getColumnName(9))));

					// The favorites store is opened and closed once per history row, and the
					// finally block closes the row's cursor and the store even when the lookup
					// throws.
					try {
						Favorisdb.open();
						mFavorisCursor = Favorisdb.getFavoryItem(mCursor
								.getString(mCursor.getColumnIndex(mCursor
										.getColumnName(9))));

						// A stored note is wrapped in parentheses, so "rappeler" becomes
						// "(rappeler)". No favorite or an empty note gives "".
						if (mFavorisCursor.getCount() > 0) {
							if (!TextUtils.isEmpty(mFavorisCursor
									.getString(mFavorisCursor
											.getColumnIndex(mFavorisCursor
													.getColumnName(11))))) {
								map.put("note",
										"("
												+ mFavorisCursor
														.getString(mFavorisCursor
																.getColumnIndex(mFavorisCursor
																		.getColumnName(11)))
												+ ")");
							} else {
								map.put("note", "");
							}
						} else {
							map.put("note", "");
						}
					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						if (mFavorisCursor != null)
							mFavorisCursor.close();
						Favorisdb.close();
					}
					// The map is added even when the favorites lookup threw; in that case it has
					// no "note" key.
					mRows.add(map);
					mCursor.moveToNext();

				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			// The history cursor is closed here after the walk, including after an exception
			// inside the loop.
			mCursor.close();
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			mListView.setVisibility(View.VISIBLE);
			// The rows are added on the main thread, so the adapter's list is changed only there.
			mArrayList.addAll(mRows);
			mResultsAdapter.notifyDataSetChanged();
			mListView.setAdapter(mResultsAdapter);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is cleared on every resume so that rows are not added a second time when the
		// user returns.
		mArrayList.clear();
		mResultsAdapter.notifyDataSetChanged();

		db = new HistoriqueModel(getActivity());
		db.open();
		mCursor = db.getAllItems();
		mListView.setCacheColorHint(Color.WHITE);
		if (mCursor.getCount() <= 0) {
			EmptyHistorique.setVisibility(View.VISIBLE);
			EmptyHistorique.setText("Pas de Historique");
			// With no rows no task starts, so the empty cursor is closed here.
			mCursor.close();
		} else {
			EmptyHistorique.setVisibility(View.GONE);
			new HistoriqueTask().execute((Void[]) null);

		}
		db.close();
	}
}
