package com.evbebex.kerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbebex.kerix.data.HistoriqueModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each HashMap in the list to one society_item row, with call, map and mail buttons.
 */
public class FavorisAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String,String>> data ;
	private LayoutInflater inflater=null;
	HashMap<String,String> BO = new HashMap<String, String>();
	int position;
	private HistoriqueModel db;
	long mInsertItem;
	private Boolean RigesterHistorique;

	public FavorisAdapter(Activity a, ArrayList<HashMap<String,String>>  array,Boolean Rigester) {
		activity = a;
		data=array;
		RigesterHistorique=Rigester;


		db=new HistoriqueModel(activity);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		//The size of the ArrayList
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		//position of the object
		return position;
	}

	@Override
	public long getItemId(int position) {
		//id of the object
		return position;
	}

	//Here starts the binding
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// A recycled view is reused as is; a new one is inflated only when none is passed in.
		if(convertView==null)
			//Some inflation stuff based on the Xml of the item
			vi = inflater.inflate(R.layout.society_item, null);
		//Get the hashmap in the list (Every hashMap contain a row of an item)
		BO = data.get(position);
		this.position=position;
		final ImageButton CallButton = (ImageButton) vi.findViewById(R.id.imageButton3); 
		final ImageButton MapButton = (ImageButton) vi.findViewById(R.id.imageButton1); 
		final ImageButton MailButton = (ImageButton) vi.findViewById(R.id.imageButton2); 

		TextView name = (TextView) vi.findViewById(R.id.textView1); 
		TextView address = (TextView) vi.findViewById(R.id.textView2); 
		TextView NoteText = (TextView) vi.findViewById(R.id.textView3); 
		name.setText(BO.get("name")+" ");
		address.setText(BO.get("adresse")+"\n"+BO.get("city"));

		String Note = "";
		// The note is wrapped in parentheses only when it is non-empty: "4" becomes "(4)", and a
		// missing or empty note shows nothing.
		if(!TextUtils.isEmpty(BO.get("note"))){
			Note = "("+BO.get("note")+")";
		}

		NoteText.setText(Note);
// Hide the map button if the coordinates are absent
		String [] GeoCordonates = BO.get("coordonate").split(",");
		MapButton.setVisibility(GeoCordonates.length > 1 ? View.VISIBLE : View.INVISIBLE);
		// The row position goes in the tag because list rows are recycled. Each listener reads the
		// tag at click time, so a click always acts on the item bound most recently to this view.
		CallButton.setTag(position);
		CallButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//Here we will have saved the position of the selected item (Archived in the tag) so we can get the hashmap 
				int pos=(Integer) v.getTag();
				//And from here we can find the details for further actions
				HashMap<String,String> BO =data.get(pos);
				// A history row is written only when the adapter was built with the flag set. If
				// the insert throws, the error is printed and the call still goes ahead.
				if(RigesterHistorique){
				try{
					db.open();
					mInsertItem = db.insertItem(BO.get("name"),BO.get("adresse"),BO.get("phone"),BO.get("phone2"),
							BO.get("activity"),BO.get("email"),BO.get("city"),BO.get("coordonate"),BO.get("ID"),BO.get("dirigeant"));

				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally
				{
					// Closing in finally releases the database even when open or insert throws.
					db.close();
				}
				}
				// ACTION_CALL dials at once, without the dialer asking first, so it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+BO.get("phone")));
				activity.startActivity(intent);
			}
		});
		// Focusable buttons inside a list row stop the row itself from receiving item clicks, so
		// all three are made non-focusable.
		CallButton.setFocusable(false);
		MapButton.setFocusable(false);
		MailButton.setFocusable(false);
		MapButton.setTag(position);
		MapButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				//Here we will have saved the position of the selected item (Archived in the tag) so we can get the hashmap 
				int pos=(Integer) v.getTag();
				//And from here we can find the details for further actions
				HashMap<String,String> BO =data.get(pos);

				Intent intent = new Intent();
				String [] GeoCordonates = BO.get("coordonate").split(",");
				if(GeoCordonates.length > 1){
					intent.setClass(activity, MapActivity.class);
					intent.putExtra("data", BO.get("name")+" ("+BO.get("city")+")");
					intent.putExtra("coordonates", BO.get("coordonate"));
					intent.putExtra("Adresse", BO.get("adresse"));
					activity.startActivity(intent);
				}else{
					MapButton.setVisibility(View.INVISIBLE);
				}
			}
		});

		MailButton.setTag(position);
		MailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//Here we will have saved the position of the selected item (Archived in the tag) so we can get the hashmap 
				int pos=(Integer) v.getTag();
				//And from here we can find the details for further actions
				HashMap<String,String> BO =data.get(pos);

				Intent intent = new Intent();
				intent.putExtra("ID", BO.get("ID"));
				intent.putExtra("data", BO.get("name")+" ("+BO.get("city")+")");
				intent.setClass(activity, MailActivity.class);
				activity.startActivity(intent);
			}
		});
		return vi;
	}
}
