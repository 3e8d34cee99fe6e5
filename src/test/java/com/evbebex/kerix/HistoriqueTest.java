/*
 * Tests of the call history. Calling from a result or from a details screen writes a history row,
 * and that row calls the first number or opens its details, where a favourite can be added. They
 * also check that a reload on resume keeps the list and its adapter in step, and that an empty
 * history shows a message.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evbebex.kerix.data.HistoriqueModel;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class HistoriqueTest extends AppTestCase {

	HistoriqueActivity openHistorique(HomeActivity home) {
		click(home.findViewById(R.id.HistoriqueButton));
		HistoriqueActivity historique = next(home, HistoriqueActivity.class);
		// One more idle after next lets the history load posted when the screen opens run.
		idle();
		return historique;
	}

	@Test
	public void callFromAResultWritesTheHistoryWhoseRowCallsTheFirstNumber() {
		HomeActivity home = search("Sahara");
		click(row(home.findViewById(android.R.id.list), 0).findViewById(R.id.imageButton3));
		Intent call = shadowOf(home).getNextStartedActivity();
		// The result row's call button starts ACTION_CALL directly, and that call is what writes
		// the history row checked below.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+212522362020", call.getDataString());

		HistoriqueActivity historique = openHistorique(home);
		ListView list = historique.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("Sahara Informatique", text(row, R.id.textView1));
		click(row.findViewById(R.id.imageButton3));
		assertEquals("tel:+212522362020", shadowOf(historique).getNextStartedActivity().getDataString());
	}

	@Test
	public void historyRowOpensItsDetailsWhereItBecomesAFavourite() {
		HomeActivity home = search("Kasbah");
		SocietyActivity details = details(home);
		click(details.findViewById(R.id.button2));
		assertEquals("tel:+212524439091", shadowOf(details).getNextStartedActivity().getDataString());

		HistoriqueActivity historique = openHistorique(home);
		ListView list = historique.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(row(list, 0), 0, 0);
		HDetailsActivity entry = next(historique, HDetailsActivity.class);
		assertEquals("Kasbah Voyages", text(entry, R.id.textView1));
		assertEquals("Tél : +212524439091", text(entry, R.id.button2));
		// An entry opened from the history has no note yet, so its note row is gone.
		assertEquals(View.GONE, entry.findViewById(R.id.note1).getVisibility());
		click(entry.findViewById(R.id.imageButton2));
		Intent map = shadowOf(entry).getNextStartedActivity();
		// The map extras carry the name with the city in parentheses, and the coordinates as
		// stored.
		assertEquals("Kasbah Voyages (Marrakech)", map.getStringExtra("data"));
		assertEquals("31.63650,-8.01060", map.getStringExtra("coordonates"));

		click(entry.findViewById(R.id.imageButton4));
		((EditText) shadowOf(dialog()).getView()).setText("devis envoyé");
		answer(OK);
		waitFor(() -> entry.findViewById(R.id.note1).getVisibility() == View.VISIBLE);
		assertEquals("l'article est ajouté", ShadowToast.getTextOfLatestToast());
		assertEquals("devis envoyé", text(entry, R.id.note));
		// Now that the entry is a favourite, the same button opens the favourites list.
		click(entry.findViewById(R.id.imageButton4));
		assertEquals(FavorisActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aResumedHistoryIsReloadedOnTheUiThread() {
		// The row is written before the app starts, so the history isn't empty when it opens.
		HistoriqueModel db = new HistoriqueModel(app).open();
		db.insertItem("Alpha", "1, rue", "+212522000000", "", "Conseil", "a@b.example", "Rabat", "34.0,-6.8", "ID-Alpha", "");
		db.close();
		HistoriqueActivity historique = openHistorique(startApp());
		ListView list = historique.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Tasks are held from here on, so the reload started by onResume waits until the test runs
		// it by hand.
		List<Runnable> tasks = holdTasks();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(historique);
		instrumentation.callActivityOnResume(historique);
		idle();
		// the list knows of every row its adapter holds while the reload waits
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Running the held reload must leave exactly the one inserted row.
		tasks.forEach(Runnable::run);
		idle();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void emptyHistorySaysSo() {
		HistoriqueActivity historique = openHistorique(startApp());
		// With no rows, the message view is shown in place of a list.
		assertEquals(View.VISIBLE, historique.findViewById(R.id.textView1).getVisibility());
		assertEquals("Pas de Historique", text(historique, R.id.textView1));
	}
}
