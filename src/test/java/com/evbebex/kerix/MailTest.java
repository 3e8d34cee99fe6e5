/*
 * Tests of the mail form opened from a search result's mail button. Empty fields take the focus
 * one by one, a malformed address gets a dialog, and a send reports success or failure with a
 * toast.
 */
package com.evbebex.kerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MailTest extends AppTestCase {

	MailActivity openMail() {
		HomeActivity home = search("Argan");
		click(row(home.findViewById(android.R.id.list), 0).findViewById(R.id.imageButton2));
		MailActivity mail = next(home, MailActivity.class);
		assertEquals("Argan Cosmétiques (Agadir)", text(mail, R.id.personal));
		return mail;
	}

	/**
	 * Fills the address, subject and message fields, then presses send.
	 */
	void fill(MailActivity mail, String email, String objet, String message) {
		((EditText) mail.findViewById(R.id.editText1)).setText(email);
		((EditText) mail.findViewById(R.id.editText2)).setText(objet);
		((EditText) mail.findViewById(R.id.editText3)).setText(message);
		click(mail.findViewById(R.id.imageButton1));
	}

	@Test
	public void emptyFieldsTakeTheFocusAndABadAddressIsRefused() {
		MailActivity mail = openMail();
		fill(mail, "", "", "");
		assertTrue(mail.findViewById(R.id.editText1).isFocused());
		fill(mail, "ali@exemple.ma", "", "");
		assertTrue(mail.findViewById(R.id.editText2).isFocused());
		fill(mail, "ali@exemple.ma", "Devis", "");
		assertTrue(mail.findViewById(R.id.editText3).isFocused());
		// "a@b" passes the empty-field checks but fails the format check, which answers with a
		// dialog and not with a focus change.
		fill(mail, "a@b", "Devis", "Bonjour");
		assertEquals("Format d'email est invalide", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void aGoodFormIsSentAndTheReplyToldWithAToast() {
		MailActivity mail = openMail();
		fill(mail, "ali@exemple.ma", "Devis", "Bonjour, un devis svp.");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Email envoyé", ShadowToast.getTextOfLatestToast());

		// With the server stopped the send fails, and resetting the toasts first makes the wait
		// see only the new one.
		server.stop();
		ShadowToast.reset();
		fill(mail, "ali@exemple.ma", "Devis", "Bonjour encore");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("L'email n'est pas envoyé.", ShadowToast.getTextOfLatestToast());
	}
}
