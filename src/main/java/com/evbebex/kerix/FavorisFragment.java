/*
 * Shows the saved favourites from FavorisModel as a list, either in a read view or in an edit view
 * that uses a delete adapter, under an ad banner. onCreateView builds both adapters over the
 * shared mArrayList, reads the banner image and link from the "Pub" preference, then opens the
 * database. With no rows it shows the empty text and only the info button; otherwise it sets up
 * the title bar for the current Editing flag and starts FavorisTask. FavorisTask copies each
 * cursor row into mArrayList in the background, closes the cursor, then installs the adapter that
 * matches Editing. Title bar clicks flip Editing and swap adapters, and list clicks hand the row's
 * "name" to the hosting activity.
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
import com.flurry.android.FlurryAgent;
import com.evbebex.kerix.data.FavorisModel;
import com.evbebex.kerix.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorisFragment extends ListFragment {
	private ListView mListView;
	/**
	 * Shared by both adapters and by onListItemClick, so the list positions map straight to the
	 * cursor rows in the order FavorisTask added them.
	 */
	ArrayList<HashMap<String, String>> mArrayList = new ArrayList<HashMap<String, String>>();
	private HashMap<String,String> map;
	private FavorisModel db;
	private Cursor mCursor;
	private DeleteAdapter mDeleteAdapter;
	private FavorisAdapter mResultsAdapter;
	private TextView EmptyFavoris;
    protected TitleBar mTitleBar;
	private String ImageUrl;
	private ImageView PubImage;
	private String PubUrl;
	boolean Editing;
	SharedPreferences mPrefs ;

	/**
	 * Stores the edit flag under the key "responce", which onCreate reads back, so the fragment
	 * needs this argument bundle before onCreate runs.
	 */
	public FavorisFragment newInstance(boolean Editing) {
		FavorisFragment f = new FavorisFragment();
		Bundle args = new Bundle();
	    args.putBoolean("responce", Editing);
	    f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Editing decides which adapter FavorisTask installs and whether button 02 (edit) or
	    // button 01 (validate) is shown.
	    Editing    = getArguments().getBoolean("responce");
	    mTitleBar = new TitleBar(getActivity());
	}
	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        try {
	        	// The host must implement the callback so that onListItemClick can report the
	        	// tapped favourite; otherwise attaching fails with a clearer message.
	        	onItemSelected = (OnFavorisItemListener) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnItemSelected");
	        }
	    }
	 
	 @Override
	    public void onListItemClick(ListView l, View v, int position, long id) {
	        HashMap<String,String> BO = mArrayList.get(position);
	        
	        // Only the "name" value of the row is passed on, for example the text from cursor
	        // column 1.
	        onItemSelected.onFavorisItemSelected(BO.get("name"));
	    }
	 
	public OnFavorisItemListener onItemSelected;
    
    public interface OnFavorisItemListener {
        public void onFavorisItemSelected(String string);
    }
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_favoris, null);
		mListView = (ListView) root.findViewById(android.R.id.list);
		EmptyFavoris = (TextView) root.findViewById(R.id.textView1);
		// A view made again, back from the back stack, reloads the rows rather than adding them
		// twice.
		mArrayList.clear();
		mResultsAdapter = new FavorisAdapter(getActivity(),mArrayList,true);
		mDeleteAdapter  = new DeleteAdapter(getActivity(),mArrayList);
		PubImage = (ImageView) root.findViewById(R.id.pubimage);
		mPrefs = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		     AQuery aq = new AQuery(root);
		     JSONObject mObject;
		try {
			// If "Pub" is missing or is not valid JSON, the constructor throws, and both banner
			// fields keep their earlier values (null on first creation).
			mObject = new JSONObject(mPrefs.getString("Pub", ""));
			if(mObject!=null){
			    ImageUrl = mObject.getString("640x160");
			    PubUrl = mObject.getString("URL640x160");
			    }
			} catch (JSONException e) {
			e.printStackTrace();
			}
			// AQuery loads the banner image, with both the memory cache and the file cache
			// enabled.
			aq.id(R.id.pubimage).image(ImageUrl, true, true);
			// The banner only becomes tappable when a link exists; a tap asks the user to confirm
			// before leaving the app.
			if(!TextUtils.isEmpty(PubUrl)){
				PubImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							        getActivity());
							     // set title
							    alertDialogBuilder.setTitle("");
							    // set dialog message
							    alertDialogBuilder
							        .setMessage("Allez au lien annonceur")
							        .setCancelable(false)
							        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog,int id) {
							            	
							        	// Opens the ad link with ACTION_VIEW, so whichever app
							        	// handles that URI shows it.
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
		
	    db = new FavorisModel(getActivity());
		db.open();
		mCursor = db.getAllItems();
		mListView.setCacheColorHint(Color.WHITE);
		// On an empty table only the info button is shown and the cursor is closed here, because
		// no task will read it.
		if(mCursor.getCount()<=0){
			EmptyFavoris.setVisibility(View.VISIBLE);
			mTitleBar.setImgBtn(TitleBar.IMGBTN03, true, R.drawable.infobutton);
			mTitleBar.mBtn03.setOnClickListener(mOnActionBarButtonClickListener);
			mTitleBar.setImgBtn(TitleBar.IMGBTN02, false, -1);
			mTitleBar.setImgBtn(TitleBar.IMGBTN01, false, -1);
			mCursor.close();
		}else{
			if(!Editing){
			mTitleBar.setImgBtn(TitleBar.IMGBTN02, true, R.drawable.editer);
			mTitleBar.setImgBtn(TitleBar.IMGBTN03, false, -1);
			mTitleBar.setImgBtn(TitleBar.IMGBTN01, false, -1);
			}
			else{
				mTitleBar.setImgBtn(TitleBar.IMGBTN02, false, -1);
				mTitleBar.setImgBtn(TitleBar.IMGBTN03, false, -1);
				mTitleBar.setImgBtn(TitleBar.IMGBTN01, true, R.drawable.valider);
			}
			// Both listeners are set in either mode so that later clicks can toggle between
			// buttons 01 and 02.
			mTitleBar.mBtn02.setOnClickListener(mOnActionBarButtonClickListener);
		    mTitleBar.mBtn01.setOnClickListener(mOnActionBarButtonClickListener);
			// The task reads mCursor and closes it when it is done.
			new FavorisTask().execute();
		}
		db.close();
		return root;
	}
	
	/**
	 * Loads the rows off the UI thread, then picks the adapter on the UI thread.
	 */
	private class FavorisTask extends AsyncTask<Void,Void,Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try{
				mCursor.moveToFirst();
				while(!mCursor.isAfterLast()){
					map = new HashMap<String, String>();
	        	
	        		// Columns are read by position 1 to 11, so the keys depend on the column order
	        		// of the query; column 0 is not copied.
	        		map.put("name",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(1))));
	        		map.put("adresse",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(2))));
	        		map.put("phone",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(3))));
	        		map.put("phone2",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(4))));
	        		map.put("activity",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(5))));
	        		map.put("email",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(6))));
	        		map.put("city",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(7))));
	        		map.put("coordonate",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(8))));
	        		map.put("ID",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(9))));
	        		map.put("dirigeant",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(10))));
	        		map.put("note",mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(11))));
	         
	        		mArrayList.add(map);
	        		mCursor.moveToNext();
				}
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			mCursor.close();
								 
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mListView.setVisibility(View.VISIBLE);
			// The adapter follows Editing as it stands when the task finishes, not when it
			// started.
			if(Editing){
				mListView.setAdapter(mDeleteAdapter);
			}else{
				mListView.setAdapter(mResultsAdapter);
			}
			
		}
	}
	
	/**
	 * A new DeleteAdapter over the same list enters edit mode without reloading from the database.
	 */
	private void ChangeAdapter(){
		mDeleteAdapter  = new DeleteAdapter(getActivity(),mArrayList);
		mListView.setAdapter(mDeleteAdapter);
	    
	}
	/**
	 * A new FavorisAdapter over the same list returns to the read view.
	 */
	private void ReturnAdapter(){
		mResultsAdapter = new FavorisAdapter(getActivity(),mArrayList,true);
		mListView.setAdapter(mResultsAdapter);
		    
		}
	private View.OnClickListener mOnActionBarButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Button 01 (validate) leaves edit mode and brings the edit button back.
                case R.id.imgBtn01:
                	Editing = false;
                	ReturnAdapter();
                	mTitleBar.setImgBtn(TitleBar.IMGBTN01, false, -1);
        			mTitleBar.setImgBtn(TitleBar.IMGBTN02, true, R.drawable.editer);
                  break;
                // Button 02 enters edit mode: it switches to the delete adapter and shows the
                // validate icon on button 01.
                case R.id.imgBtn02:
                	Editing = true;
                	ChangeAdapter();
                	mTitleBar.setImgBtn(TitleBar.IMGBTN02, false, -1);
	                mTitleBar.setImgBtn(TitleBar.IMGBTN01, true, R.drawable.valider);
                   break;
                // The info button logs a Flurry event and then opens InfoActivity.
                case R.id.imgBtn03:
                    FlurryAgent.logEvent("Show Infos Activity");
                	Intent intent = new Intent();
                	intent.setClass(getActivity(), InfoActivity.class);
                    startActivity(intent);
                   break;
            }
        }
    };
}
