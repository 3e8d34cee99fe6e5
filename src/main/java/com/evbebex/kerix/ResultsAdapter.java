/*
 * Turns a list of company records, each a map of string fields, into society_item rows showing
 * name, address, note and three action buttons. Each button stores its row position as a tag and
 * looks the record up again in data when clicked, so a recycled view acts on the row it currently
 * shows. Call starts a phone call to the record's phone field, and when the adapter was built with
 * the register flag it first saves the record through HistoriqueModel. Map opens MapActivity when
 * the coordinate field has two parts, and Mail opens MailActivity with the ID and a name-and-city
 * label.
 */
package com.evbebex.kerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbebex.kerix.data.HistoriqueModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	/**
	 * BO is reassigned to the row being bound on every getView, so it holds only the last bound
	 * row; the click listeners do their own lookups instead.
	 */
	HashMap<String, String> BO = new HashMap<String, String>();
	private HistoriqueModel db;
	private Boolean RigesterHistorique;
	long mInsertItem;
	int position;

	public ResultsAdapter(Activity context,
			ArrayList<HashMap<String, String>> results, Boolean Rigester) {
		activity = context;
		data = results;
		RigesterHistorique = Rigester;
		db = new HistoriqueModel(context);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the record, so code that needs the data must index the
		// list passed to the constructor.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A view is inflated only when none is offered for recycling. Reused rows get every text,
		// the map button's visibility and all listeners overwritten below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.society_item, null);
		BO = data.get(position);
		this.position = position;

		ImageButton CallButton = (ImageButton) vi
				.findViewById(R.id.imageButton3);
		final ImageButton MapButton = (ImageButton) vi
				.findViewById(R.id.imageButton1);
		ImageButton MailButton = (ImageButton) vi
				.findViewById(R.id.imageButton2);
		TextView name = (TextView) vi.findViewById(R.id.textView1);
		TextView address = (TextView) vi.findViewById(R.id.textView2);
		TextView NoteText = (TextView) vi.findViewById(R.id.textView3);

		name.setText(BO.get("name"));

		// If the adresse or city key is missing, the text shows "null" in its place.
		address.setText(BO.get("adresse") + "\n"
				+ BO.get("city"));
		// "lat,long" splits in two; an empty "coordonate" gives one element and hides the map
		// button. A null "coordonate" throws.
		String[] GeoCordonates = BO.get("coordonate").split(
				",");

		MapButton.setVisibility((GeoCordonates.length > 1 ? View.VISIBLE
				: View.INVISIBLE));
		NoteText.setText(BO.get("note"));

		/** Onclick Listeners**/
		/** CallButtons */
		CallButton.setTag(position); // Set an identifier
		CallButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> BO = data.get((Integer) v.getTag());
				// The record is saved only when RigesterHistorique is true. A failed open or
				// insert is printed and the call still goes ahead, and the finally block closes
				// the database in both cases.
				if (RigesterHistorique) {
					try {
						db.open();
						mInsertItem = db.insertItem(
								BO.get("name"),
								BO.get("adresse"),
								BO.get("phone"),
								BO.get("phone2"),
								BO.get("activity"),
								BO.get("email"), 
								BO.get("city"),
								BO.get("coordonate"), 
								BO.get("ID"),
								BO.get("dirigeant"));

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db.close();

					}
				}
				// ACTION_CALL places the call without a confirmation screen and needs the
				// CALL_PHONE permission. Only the phone field is dialled, never phone2.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"
						+ BO.get("phone")));
				activity.startActivity(intent);

			}

		});
		// The buttons are made non-focusable so the list row can still receive its own item
		// clicks; a focusable child in a list row takes those clicks away.
		CallButton.setFocusable(false);
		MapButton.setFocusable(false);
		MailButton.setFocusable(false);
	
	/** MapButton */
		MapButton.setTag(position);
		MapButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> BO = data.get((Integer) v.getTag());
				String[] GeoCordonates = BO.get("coordonate")
						.split(",");
				// The split is checked again at click time. For example, "1.5,2.5" opens
				// MapActivity with that raw string as the coordonates extra, while a value with no
				// comma hides the button instead.
				if (GeoCordonates.length > 1) {
					Intent intent = new Intent();
					intent.setClass(activity, MapActivity.class);
					intent.putExtra("data",
							"" + BO.get("name") + " ("
									+ BO.get("city") + ")");
					intent.putExtra("coordonates",
							BO.get("coordonate"));
					intent.putExtra("Adresse",
							BO.get("adresse"));
					activity.startActivity(intent);

				} else
					MapButton.setVisibility(View.INVISIBLE);

			}
		});
	/** MaileButton */
		MailButton.setTag(position); // Set an identifier
		MailButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> BO = data.get((Integer) v.getTag());
				Intent intent = new Intent();

				// Getting Company Name & ID
				intent.putExtra("ID", BO.get("ID"));
				// MailActivity shows this "name (city)" label above its form and hashes and posts
				// the ID.
				intent.putExtra("data",
						"" + BO.get("name") + " ("
								+ BO.get("city") + ")");
				intent.setClass(activity, MailActivity.class);
				activity.startActivity(intent);
			}
		});
		return vi;
	}
}
