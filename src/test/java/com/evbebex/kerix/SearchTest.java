/*
 * Checks search on the home screen against the web service: result rows, paging through the list
 * footer, the empty and failure messages, and the details screen a row opens. Every test starts
 * from the home screen, either through search, which returns it already holding results, or
 * through startApp. Result counts come from results, which leaves out the footer that ListView
 * counts among the adapter's items. Several tests stop the server or hold back queued work so that
 * a reply arrives in a chosen state.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evbebex.kerix.utils.Constants;

import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTestCase {

	/**
	 * ListView wraps its adapter once footers are added, so the count includes the paging footer;
	 * with 10 rows and one footer the adapter reports 11, and this returns 10.
	 */
	static int results(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void searchListsTheMatchingCompaniesOnOnePage() {
		HomeActivity home = search("informatique");
		ListView list = home.findViewById(android.R.id.list);
		assertEquals(4, results(list));
		// The first row holds the first company the reply lists, so this order must match the
		// order of the data.
		View row = row(list, 0);
		assertEquals("Sahara Informatique", text(row, R.id.textView1));
		assertEquals("45, rue Ibnou Mounir\nCasablanca", text(row, R.id.textView2));
		// one page only: the footer is hidden
		assertEquals(View.GONE, ((View) home.findViewById(R.id.button1).getParent()).getVisibility());
	}

	@Test
	public void footerLoadsTheNextPagesUntilTheLast() {
		// An empty query is contained in every company's fields, so it matches all 26, which makes
		// three pages of 10, 10 and 6.
		HomeActivity home = search("");
		ListView list = home.findViewById(android.R.id.list);
		assertEquals(10, results(list));
		View footer = (View) home.findViewById(R.id.button1).getParent();
		// Each click asks for the next page; the wait ends only when the rows have arrived and the
		// button shows again.
		click(home.findViewById(R.id.button1));
		waitFor(() -> results(list) == 20 && home.findViewById(R.id.button1).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, footer.getVisibility());
		click(home.findViewById(R.id.button1));
		waitFor(() -> results(list) == 26 && home.findViewById(R.id.button1).getVisibility() == View.VISIBLE);
		// After the third page the list holds 26 rows, so there is no further page and the whole
		// footer is hidden.
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void searchWithoutResultShowsItsMessage() {
		HomeActivity home = search("boulangerie");
		// The empty-result message shares the textView1 id that rows use for the name, but here it
		// is looked up on the screen itself.
		assertEquals(View.VISIBLE, home.findViewById(R.id.textView1).getVisibility());
		assertEquals("Aucun résultat", text(home, R.id.textView1));
	}

	@Test
	public void searchWithTheServerDownOrAReplyWithoutListShowsTheConnectionDialog() {
		HomeActivity home = startApp();
		// a JSON reply with neither page count nor list
		Constants.KERIX_WEBSERVICES_URL = Constants.KERIX_PUB_URL + "?QRY=";
		((EditText) home.findViewById(R.id.imageView)).setText("Rabat");
		// The reply parses as JSON but lacks both keys the list is built from, which must lead to
		// the same dialog as a failed connection.
		click(home.findViewById(R.id.imageButton1));
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Problème de connexion au serveur"));
		// The dialog is closed before the second search so that the second wait finds the new
		// dialog and not this one.
		answer(OK);
		// With the server stopped, the second case is a refused connection rather than a malformed
		// reply.
		server.stop();
		click(home.findViewById(R.id.imageButton1));
		waitFor(() -> dialog() != null && dialog().isShowing());
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Problème de connexion au serveur"));
	}

	@Test
	public void leavingTheResultsBeforeAFailedReplyShowsNothing() {
		HomeActivity home = startApp();
		server.stop();
		// Queued work is held in this list, so the failing request can only run after the home
		// screen is left.
		List<Runnable> tasks = holdTasks();
		click(home.findViewById(R.id.imageButton1));
		home.onBackPressed();
		// The failure now arrives after Back, and no dialog may open over a screen that is
		// closing.
		tasks.forEach(Runnable::run);
		idle();
		assertNull(dialog());
	}

	@Test
	public void nextPageRowsReachTheListOnTheUiThread() {
		HomeActivity home = search("");
		ListView list = home.findViewById(android.R.id.list);
		List<Runnable> tasks = holdTasks();
		home.findViewById(R.id.button1).performClick();
		tasks.forEach(Runnable::run);
		// the list knows of every row its adapter holds while the reply waits for the UI thread
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// The next-page rows are added by work posted to the main looper, so they are counted only
		// after it runs: 10 rows become 20.
		idle();
		assertEquals(20, results(list));
	}

	@Test
	public void companyWithoutFirstPhoneOrCoordinatesIsListedWithoutMapButton() {
		HomeActivity home = search("Oasis");
		View row = row(home.findViewById(android.R.id.list), 0);
		assertEquals("Oasis Céramique", text(row, R.id.textView1));
		// INVISIBLE rather than GONE, so the map button still takes up its space and rows without
		// coordinates keep the same layout.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.imageButton1).getVisibility());
	}

	@Test
	public void enterSearchesAndClearEmptiesTheField() {
		HomeActivity home = startApp();
		EditText field = home.findViewById(R.id.imageView);
		field.setText("Fès");
		// Only the key-down event is sent; it alone must start the search.
		field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		idle();
		ListView list = home.findViewById(android.R.id.list);
		// The adapter is set only once the reply has been handled, so reading the count earlier
		// would fail.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, results(list));
		click(home.findViewById(R.id.clearButton2));
		assertEquals("", field.getText().toString());
	}

	@Test
	public void resultRowOpensTheDetailsWithPhonesInInternationalFormAndManagers() {
		HomeActivity home = search("Medina");
		SocietyActivity details = details(home);
		assertEquals("Medina Textiles", text(details, R.id.textView1));
		assertEquals("8, route d'Imouzzer\nFès", text(details, R.id.textView2));
		assertEquals("Activité : Textile", text(details, R.id.textView5));
		assertEquals("M. Youssef Tazi (Gérant)\nMme Salma Tazi (Directrice commerciale)\n", text(details, R.id.textView3));
		// The two buttons use different spacing after "Tél", and these are exact matches, so the
		// expected text must follow the layout's spacing as it stands.
		assertEquals("Tél  : +212535641212", text(details, R.id.button1));
		assertEquals("Tél : +212535641213", text(details, R.id.button2));
		assertEquals(View.GONE, details.findViewById(R.id.note1).getVisibility());
	}

	@Test
	public void secondPhoneButtonIsHiddenWhenTheCompanyHasNone() {
		HomeActivity home = search("Sahara");
		SocietyActivity details = details(home);
		assertEquals(View.GONE, details.findViewById(R.id.button2).getVisibility());
		// The first phone button starts a direct call, not the dialler, with the number in the
		// same international form the button shows.
		click(details.findViewById(R.id.button1));
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+212522362020", call.getDataString());
	}
}
