/*
 * Inflates the ad layout and reads the saved "Pub" JSON for the image address and the link. It
 * loads the image through AQuery and, only when a link exists, makes a tap on the image ask for
 * confirmation before opening the link with an ACTION_VIEW intent.
 */
package com.evbebex.kerix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.evbebex.kerix.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The large 640x660 ad of the home screen, read from the ad settings the splash screen saved under
 * "Pub".
 */
public class PubFragment extends Fragment {
	private ImageView PubImage;
	/**
	 * ImageUrl and PubUrl stay null when parsing fails. If only the second key is missing, the
	 * image still loads but gets no tap handler.
	 */
	private String ImageUrl;
	private String PubUrl;
	SharedPreferences mPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_pub, container, false);
		PubImage = (ImageView) root.findViewById(R.id.pubimage);
		mPrefs = getActivity().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		AQuery aq = new AQuery(root);

		try {
			// Without a saved "Pub" the empty string fails to parse: no image and no link.
			JSONObject mObject = new JSONObject(mPrefs.getString("Pub", ""));
			ImageUrl = mObject.getString("640x660");
			PubUrl = mObject.getString("URL640x660");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The two true flags ask AQuery to keep the image in its memory cache and its file cache.
		aq.id(R.id.pubimage).image(ImageUrl, true, true);
		if (!TextUtils.isEmpty(PubUrl)) {
			PubImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle("");
					// The dialog can't be dismissed by back or by tapping outside it, so only Ok
					// or Annuler ends it, and only Ok starts the viewer intent.
					alertDialogBuilder
							.setMessage("Allez au lien annonceur")
							.setCancelable(false)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PubUrl));
									startActivity(browserIntent);
								}
							})
							.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					alertDialogBuilder.create().show();
				}
			});
		}
		return root;
	}
}
