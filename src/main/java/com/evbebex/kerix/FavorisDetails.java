/*
 * Shows one saved favourite, taken from the favourites database by the name in the "data"
 * argument. onCreate opens that database and keeps a cursor, and onCreateView reads the row from
 * it by column position and fills the text views. It then wires the call, map and mail buttons and
 * an ad image that comes from a JSON string in shared preferences. The phone buttons log the
 * company into the history database before dialling. The cursor stays open after onCreateView
 * closes the database and is closed only in onDestroy.
 */
package com.evbebex.kerix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evbebex.kerix.data.FavorisModel;
import com.evbebex.kerix.data.HistoriqueModel;
import com.evbebex.kerix.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one favourite. The row is fetched by the name passed under "data", and the
 * screen offers call, map and mail actions plus an ad banner.
 */
public class FavorisDetails extends Fragment{
	ImageButton CallButton;
	ImageButton MapButton;
	ImageButton MailButton;
	ImageButton FavorisButton;
	TextView mTextView1;
	TextView mTextView2;
	TextView mTextView3;
	TextView mTextView4;
	TextView NoteTextView;
	Button TeleButton1;
	Button TeleButton2;
	String Society_name;
	private Cursor mCursor;
	private FavorisModel db;
	private HistoriqueModel dbHistorique;
	private ImageView PubImage;
	SharedPreferences mPrefs;
	private String ImageUrl;
	private String PubUrl;
	String Activity;
	String email;
	String ID;
	String Dirigeant;
	long mInsertHistorique;
	/**
	 * This builds a separate fragment whose "data" argument is the name that onCreate reads back.
	 */
	public FavorisDetails newInstance(String Name) {
		FavorisDetails f = new FavorisDetails();
		Bundle args = new Bundle();
		args.putString("data",Name);
		f.setArguments(args);
		return f;
	}
	/**
	 * Must run before onCreateView, which reads mCursor without checking it; the database opened
	 * here stays open until the end of onCreateView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Society_name=getArguments().getString("data");
		db=new FavorisModel(getActivity());
		dbHistorique=new HistoriqueModel(getActivity());
		db.open();
		mCursor=db.getSpecificItem(Society_name);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The mail button reads the cursor until the screen ends.
		mCursor.close();
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_details,null);
		CallButton = (ImageButton) root.findViewById(R.id.imageButton1); 
		MapButton = (ImageButton) root.findViewById(R.id.imageButton2); 
		MailButton = (ImageButton) root.findViewById(R.id.imageButton3); 
		FavorisButton = (ImageButton) root.findViewById(R.id.imageButton4); 
		mTextView1=(TextView) root.findViewById(R.id.textView1);
		mTextView2=(TextView) root.findViewById(R.id.textView2);
		mTextView3=(TextView) root.findViewById(R.id.textView3);
		mTextView4=(TextView) root.findViewById(R.id.textView5);
		NoteTextView=(TextView) root.findViewById(R.id.note);
		TeleButton1=(Button)root.findViewById(R.id.button1);
		TeleButton2=(Button)root.findViewById(R.id.button2);
		PubImage =  (ImageView) root.findViewById(R.id.pubimage);
		
		// The ad settings come from the app-wide preferences file named in Constants.
		mPrefs = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		
		AQuery aq = new AQuery(root); 
		JSONObject mObject;
		try {
			// When no "Pub" entry is stored, the empty default is not valid JSON, so the catch
			// below runs and both ImageUrl and PubUrl stay null.
			mObject = new JSONObject(mPrefs.getString("Pub",""));
			if(mObject != null){
			ImageUrl = mObject.getString("640x160");
			PubUrl = mObject.getString("URL640x160");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		
		// In AQuery the two flags turn on the memory cache and the file cache for the banner
		// image.
		aq.id(R.id.pubimage).image(ImageUrl,true, true);
		// The tap handler is attached only when there is a link, so a banner with no link does
		// nothing when tapped.
		if(!TextUtils.isEmpty(PubUrl)){
			PubImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The advertiser's page opens only after the user confirms; cancelling
						// just dismisses the dialog.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								getActivity());
						 
							alertDialogBuilder.setTitle("");
	 
							alertDialogBuilder
								.setMessage("Allez au lien annonceur")
								.setCancelable(false)
								.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										// PubUrl is read when the user confirms, not when the
										// listener is set, so it holds whatever the last
										// onCreateView parsed.
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PubUrl));
										startActivity(browserIntent);
									}
								  })
								.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										dialog.dismiss();
									}
								});
	 
								AlertDialog alertDialog = alertDialogBuilder.create();
	 
									alertDialog.show();
				}
			});
		}
		FavorisButton.setVisibility(View.GONE);

		// Each field is read by its column position: 1 name, 2 address, 3 and 4 phones, 5
		// activity, 6 email, 7 city, 8 coordinates, 9 ID, 10 dirigeant, 11 note;
		// getColumnIndex(getColumnName(i)) gives back i when the column names are distinct.
		final String Name =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(1)));
		final String adresse =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(2)));
		final String Tele1 =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(3)));
		final String Tele2 =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(4)));
		 Activity =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(5)));
		 email =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(6)));
		final String city =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(7)));
		final String coordonates =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(8)));
		 ID =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(9)));
		 Dirigeant =mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(10)));
		mTextView1.setText(Name);
		mTextView2.setText(adresse+"\n"+city);
		// Shows the dirigeant (column 10) and the activity (column 5), the same values held in
		// Dirigeant and Activity.
		mTextView3.setText(mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(10))));
		mTextView4.setText(mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(5))));
		// Linkify turns phone numbers, emails and web addresses in the note into tappable links.
		NoteTextView.setText(mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(11))));
		Linkify.addLinks(NoteTextView, Linkify.ALL);
		TeleButton1.setText("T\u00e9l : "+Tele1);
		TeleButton2.setText("T\u00e9l : "+Tele2);
		// A favourite with only one number keeps a single phone button; GONE also frees the space
		// it took up.
		if(Tele2.equals(""))
		{
			TeleButton2.setVisibility(View.GONE);
		}
		TeleButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The history row is written before dialling; if the insert fails, the error is
				// only printed and the call still goes ahead, and the finally block closes the
				// history database either way.
				try{
					dbHistorique.open();
					mInsertHistorique = dbHistorique.insertItem(Name,adresse,Tele1,Tele2,Activity,email,city,coordonates,ID,Dirigeant);

				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally
				{
					dbHistorique.close();
				}
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+Tele1));
				startActivity(intent);

			}
		});
		TeleButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					dbHistorique.open();
					mInsertHistorique = dbHistorique.insertItem(Name,adresse,Tele1,Tele2,Activity,email,city,coordonates,ID,Dirigeant);

				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally
				{
					dbHistorique.close();
				}
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+Tele2));
				startActivity(intent);
			}
		});
		// The map needs at least two comma-separated parts, for example "33.5,-7.6" gives two and
		// keeps the button, while "" gives one part and hides it.
		String [] GeoCordonates = coordonates.split(",");
		if(GeoCordonates.length<2)
			MapButton.setVisibility(View.GONE);
		MapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("data", Name+" ("+city+")");
				intent.putExtra("coordonates", coordonates);
				intent.putExtra("Adresse", adresse);
				intent.setClass(getActivity(), MapActivity.class);
				startActivity(intent);
			}
		});

		MailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("data", Name+" ("+city+")");
				// Unlike the other handlers, this one reads the ID from the cursor when it is
				// tapped instead of from a captured local, so the cursor must still be open at
				// that moment.
				intent.putExtra("ID", mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(9))));
				intent.setClass(getActivity(), MailActivity.class);
				startActivity(intent);
			}
		});
		// This does the same as TeleButton1: it records the history entry and dials the first
		// number.
		CallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					dbHistorique.open();
					mInsertHistorique = dbHistorique.insertItem(Name,adresse,Tele1,Tele2,Activity,email,city,coordonates,ID,Dirigeant);

				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally
				{
					dbHistorique.close();
				}
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+Tele1));
				startActivity(intent);
			}
		});
		// Closes the favourites database, but mCursor is left open because the mail button still
		// reads from it.
		db.close();
		return root;
	}
}
