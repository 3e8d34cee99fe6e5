package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void splashSavesTheAdSettingsAndOpensHome() {
		HomeActivity home = startApp();
		String pub = app.getSharedPreferences("MyPrefsFile", 0).getString("Pub", "");
		assertTrue(pub, pub.contains("pub640x660.png"));
		ImageView ad = home.findViewById(R.id.pubimage);
		waitForImage(ad);
		assertEquals(640, ad.getDrawable().getIntrinsicWidth());
	}
}
