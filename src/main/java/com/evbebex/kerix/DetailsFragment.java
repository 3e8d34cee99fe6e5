/*
 * Shows the full record of one company from SocietyFragment.mArrayList, picked by the index passed
 * in the "data" argument, with call, map, mail and favorite buttons and an advertising image read
 * from shared preferences. onCreate reads the index and creates the favorites and history stores.
 * onCreateView binds the views and the ad, and onActivityCreated fills them through UpDateUI.
 * UpDateUI looks the company's ID up in the favorites store to decide whether the favorite button
 * opens the favorites screen or offers to save the company with a note. Saving runs in InfosTask,
 * which writes the note into the shared map and then redraws through UpDateUI.
 */
package com.evbebex.kerix;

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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsFragment extends Fragment {

	ImageButton CallButton;
	ImageButton FavorisButton;
	ImageButton MapButton;
	ImageButton MailButton;
	TextView mTextView1;
	TextView mTextView2;
	TextView mTextView3;
	TextView mTextView4;
	TextView mTextView5;
	TextView NoteTextView;
	Button TeleButton1;
	Button TeleButton2;
	private ImageView PubImage;
	SharedPreferences mPrefs;
	/**
	 * Index into SocietyFragment.mArrayList, taken from the "data" argument in onCreate.
	 */
	int Position;
	/**
	 * Note typed in the add dialog; it is set on the UI thread before InfosTask starts and is read
	 * by its background step.
	 */
	String note;
	/**
	 * After UpDateUI this is the same map object held in SocietyFragment.mArrayList, so a put on
	 * it changes that list's entry too.
	 */
	HashMap<String, String> BO = new HashMap<String, String>();
	private FavorisModel db;
	private HistoriqueModel dbHistorique;
	long mInsertItem;
	long mInsertHistorique;
	String coordonates;
	 
	/**
	 * Result of the favorites lookup for this company; a non-zero count means it is already saved.
	 */
	private Cursor mCursor;
	private String ImageUrl;
	private String PubUrl;

	
	public DetailsFragment() 
	{
		
	}
	
	/**
	 * Builds a new fragment rather than setting up this one; the index goes into the arguments so
	 * onCreate can read it back, including after the system recreates the fragment.
	 */
	public DetailsFragment newInstance(int index) {
	    DetailsFragment f = new DetailsFragment();

	    // Supply index input as an argument.
	    Bundle args = new Bundle();
	    args.putInt("data", index);
	    f.setArguments(args);

	    return f;
	}

	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null for a fragment made without newInstance, and this line would then
        // throw.
        Position = getArguments().getInt("data");
		db = new FavorisModel(this.getActivity());
		dbHistorique = new HistoriqueModel(this.getActivity());

    }

    @Override 
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState){
    	ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_details, null);
    	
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
    	TeleButton1 = (Button) root.findViewById(R.id.button1);
    	TeleButton2 = (Button) root.findViewById(R.id.button2);
    	PubImage = (ImageView) root.findViewById(R.id.pubimage);

        
    	// The ad settings are kept as JSON under "Pub" in the app's private preferences.
    	mPrefs = this.getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    	
	    AQuery aq = new AQuery(root);
		
	    try {
	    	
			// When the stored text is not valid JSON, the exception is caught, both URLs stay null
			// and no click handler is set on the ad.
			JSONObject mObject = new JSONObject(mPrefs.getString("Pub", ""));
	
			if(mObject !=null)
			{
				// A missing key also throws; if this first key is missing, PubUrl stays null too.
				ImageUrl = mObject.getString("640x160");
		    	PubUrl = mObject.getString("URL640x160");	    			
			}
			
			
		} catch (JSONException e) 
	    {
			e.printStackTrace();
		}
	    
	    aq.id(R.id.pubimage).image(ImageUrl, true, true);
	    
    	// The ad becomes clickable only when a target link was read.
    	if(!TextUtils.isEmpty(PubUrl))
    	{
    		PubImage.setOnClickListener(new View.OnClickListener() {
            	
            	@Override
            	public void onClick(View v) {
    				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
     
    				// set title
    				alertDialogBuilder.setTitle("");
     
    				// set dialog message
    				alertDialogBuilder
    					.setMessage("Allez au lien annonceur")
    					.setCancelable(false)
    					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog,int id) {
    		
    							// After the user confirms, opens the advertiser link in whatever
    							// app handles ACTION_VIEW for that URI.
    							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PubUrl));

    							startActivity(browserIntent);
    						}
    					})
    				  .setNegativeButton("Annuler",new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog,int id) {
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
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Filling runs here because UpDateUI writes into the views bound in onCreateView and uses
	    // the stores created in onCreate.
	    UpDateUI();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The favorite button reads the cursor until the screen ends.
		if(mCursor != null)
			mCursor.close();
	}

	private void UpDateUI()
	{
		
		BO = SocietyFragment.mArrayList.get(Position);
		final String adresse = BO.get("adresse");
		final String Name = BO.get("name");
		final String city = BO.get("city");
		final String Idcomp = BO.get("ID");
		coordonates = BO.get("coordonate");
		// "lat,long" splits in two; an empty value gives one element and hides the map button.
		String GeoCordonates[] = coordonates.split(",");
		
		if(GeoCordonates.length < 2)
			MapButton.setVisibility(View.GONE);
		
		
		// The cursor of the previous draw is no longer read.
		if(mCursor != null)
			mCursor.close();
		try
		{
			db.open();
		
			// Looks the company up by its ID; the result decides which of the two favorite-button
			// branches below runs.
			mCursor = db.getFavoryItem(Idcomp);
		}			
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			db.close();
		}

		mTextView1.setText(Name);

		mTextView2.setText(adresse + "\n" + city);
		
		mTextView4.setText("Activité : " + BO.get("activity"));
		
		mTextView3.setText(BO.get("dirigeant"));
		
		// An empty or missing note hides the note1 view; otherwise the view is shown again, which
		// matters when UpDateUI runs a second time.
		if(TextUtils.isEmpty(BO.get("note")))
			mTextView5.setVisibility(View.GONE);
		else
		{
			mTextView5.setVisibility(View.VISIBLE);
			// Parentheses are stripped, and web, email, phone and map links in the note are made
			// clickable.
			NoteTextView.setText(BO.get("note").replace("(", "").replace(")", ""));
			Linkify.addLinks(NoteTextView, Linkify.ALL);
		}

		// Already saved: the button is dimmed and only opens the favorites screen.
		if(mCursor.getCount() != 0)
		{
			FavorisButton.setImageDrawable(getResources().getDrawable(R.drawable.deactivated));
			FavorisButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(getActivity(), FavorisActivity.class);
					startActivity(browserIntent);
				}
			});
		}
		else
		{
			// Not saved yet: a click asks for a note and saves the company with it.
			FavorisButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					// Checks mCursor at click time, since UpDateUI may have swapped the cursor
					// after this listener was set.
					if(mCursor.getCount() == 0)
					{
						AlertDialog.Builder   alert=new AlertDialog.Builder (getActivity());
				        alert.setTitle("");
				        alert.setMessage("Ajouter une note");
		
				        final EditText input = new EditText(getActivity());
				        InputFilter[] filters = new InputFilter[1];
				        filters[0] = new InputFilter.LengthFilter(100);
				        input.setFilters(filters);
				        alert.setView(input);
				        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				        {
				            public void onClick(DialogInterface dialog, int whichButton) 
				            {
				            	note = input.getText().toString();
				            	// The insert runs on a background thread, so the dialog's Ok
				            	// returns at once.
				            	new InfosTask().execute();
				            }
				        });     
				        
					        
				        alert.setNegativeButton("Annuler", new DialogInterface.OnClickListener() 
		        		{
		        		   	public void onClick(DialogInterface dialog, int whichButton) {
		        			// Canceled.
		        		    	dialog.dismiss();
		        		   }
		        		});
		
				        alert.show();
					}
				}
			});	
		}
		
		TeleButton1.setText("Tél  : " + BO.get("phone"));
		TeleButton2.setText("Tél : " + BO.get("phone2"));

		// An empty phone2 hides the second call button.
		if (BO.get("phone2").equals(""))
			TeleButton2.setVisibility(View.GONE);

		TeleButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try
				{
					// Each call is logged in the history store first; a failure there is only
					// printed and the call still goes ahead.
					dbHistorique.open();
					
					mInsertHistorique = dbHistorique.insertItem(BO.get("name"), BO.get("adresse"), 
							BO.get("phone"), BO.get("phone2"), BO.get("activity"),
							BO.get("email"), BO.get("city"), BO.get("coordonate"), BO.get("ID"), BO.get("dirigeant"));
				}			
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					dbHistorique.close();
				}
				
				// ACTION_CALL dials straight away without a dialer step, which needs the
				// call-phone permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+ BO.get("phone")));
				startActivity(intent);
				
			}
		});

		TeleButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try
				{
					dbHistorique.open();
					
					mInsertHistorique = dbHistorique.insertItem(BO.get("name"), BO.get("adresse"), 
							BO.get("phone"), BO.get("phone2"), BO.get("activity"),
							BO.get("email"), BO.get("city"), BO.get("coordonate"), BO.get("ID"), BO.get("dirigeant"));
				}			
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					dbHistorique.close();
				}
				
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+ BO.get("phone2")));
				startActivity(intent);
				
			}
		});

		MapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The map screen gets a "Name (City)" label, the raw coordinate string and the
				// address.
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
				// The mail screen gets the same label and the company ID.
				intent.putExtra("ID", Idcomp);
				intent.setClass(getActivity(), MailActivity.class);
				startActivity(intent);
				
			}
		});

		// Behaves like TeleButton1: a history entry, then a call to the main number.
		CallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				try
				{
					dbHistorique.open();
					
					mInsertHistorique = dbHistorique.insertItem(BO.get("name"), BO.get("adresse"), 
							BO.get("phone"), BO.get("phone2"), BO.get("activity"),
							BO.get("email"), BO.get("city"), BO.get("coordonate"), BO.get("ID"), BO.get("dirigeant"));
				}			
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					dbHistorique.close();
				}
				
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+ BO.get("phone")));
				startActivity(intent);
				
			}
		});
		
	}
	
	/**
	 * Saves the shown company as a favorite off the UI thread, then marks the button and redraws.
	 */
	private class InfosTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute()
		{
			// Switched off again in onPostExecute.
			getActivity().setProgressBarIndeterminate(true);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			
			
			
					db.open();
			
					// Uses the coordinates field read by UpDateUI and the note from the dialog;
					// the returned row id is kept in mInsertItem.
					mInsertItem = db.insertItem(BO.get("name"), BO.get("adresse"), 
					BO.get("phone"), BO.get("phone2"), BO.get("activity"),
					BO.get("email"), BO.get("city"), coordonates, BO.get("ID"), BO.get("dirigeant"), note);
					
					// Writes the note into the shared map so the redraw at the end shows it.
					BO.put("note", note);
					
					db.close();
				
	     
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			getActivity().setProgressBarIndeterminate(false);
			Toast.makeText(getActivity(), "l'article est ajouté", Toast.LENGTH_LONG).show();
			
			// Switches the button at once; UpDateUI then re-queries the store and sets it again
			// from the new cursor.
			FavorisButton.setImageDrawable(getResources().getDrawable(R.drawable.deactivated));
			FavorisButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent browserIntent = new Intent(getActivity(), FavorisActivity.class);
					startActivity(browserIntent);
				}
			});
			
			// Redraws from the updated map, which now holds the note, and reloads the favorites
			// cursor.
			UpDateUI();

		}
	}
	
}
