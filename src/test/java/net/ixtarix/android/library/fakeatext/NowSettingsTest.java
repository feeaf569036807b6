/*
 * Robolectric tests of the now settings screen. Its sender and body fields and six delay buttons
 * show the stored now profile and store each change at once, and Save closes the screen only when
 * both fields have text. The contact button fills the sender from a picked contact, here and on
 * the schedule screen. Contacts plays the phone's contacts provider so the lookup finds one name.
 */
package net.ixtarix.android.library.fakeatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageButton;

import net.ixtarix.android.library.fakeatext.newui.FATApplication;
import net.ixtarix.android.library.fakeatext.newui.NowSettingsActivity;
import net.ixtarix.android.library.fakeatext.newui.ScheduledSettingsActivity;
import net.ixtarix.android.library.fakeatext.newui.StartActivity;
import net.ixtarix.android.library.fakeatext.newui.TextProfile;
import net.ixtarix.android.library.fakeatext.newui.TextProfile.NowDelay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NowSettingsTest
{
	/**
	 * In delay order: button i stands for NowDelay.values()[i], so button5 is FiveMinutes.
	 */
	private static final int[] DELAY_BUTTONS = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6 };

	private StartActivity start;
	private FATApplication app;

	@Before
	public void start()
	{
		start = Screens.start();
		app = (FATApplication) start.getApplication();
	}

	private NowSettingsActivity open()
	{
		return Screens.open(start, R.id.fake_now_settings_button, NowSettingsActivity.class);
	}

	private static String text(Activity screen, int id)
	{
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the drawable each button was created from: only the selected button is orange, and
	 * all others are blue.
	 */
	private static void assertOnlyOrange(Activity screen, int orangeId)
	{
		for (int id : DELAY_BUTTONS) {
			int shown = shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
			assertEquals(id == orangeId ? R.drawable.orange_button_sel : R.drawable.blue_button_sel, shown);
		}
	}

	@Test
	public void openShowsProfileAndStoredDelay()
	{
		NowSettingsActivity screen = open();
		assertEquals("", text(screen, R.id.texter_name_text));
		assertEquals("", text(screen, R.id.fake_message_text));
		// A fresh profile has empty fields and the first delay button selected.
		assertOnlyOrange(screen, R.id.button1);

		TextProfile now = app.getNowTextProfile();
		now.setNumber("Bob");
		now.setBody("Hi there");
		now.setNowDelay(NowDelay.FiveMinutes);
		app.updateTextProfile(now);
		// Reopening reads the stored profile, so the changes made through the application show.
		screen = open();
		assertEquals("Bob", text(screen, R.id.texter_name_text));
		assertEquals("Hi there", text(screen, R.id.fake_message_text));
		assertOnlyOrange(screen, R.id.button5);
	}

	@Test
	public void typingStoresAtOnce()
	{
		NowSettingsActivity screen = open();
		((EditText) screen.findViewById(R.id.texter_name_text)).setText("Carol");
		((EditText) screen.findViewById(R.id.fake_message_text)).setText("Where are you?");
		// Save is never pressed, so the values must already be stored as they are typed.
		screen.finish();
		TextProfile now = app.getNowTextProfile();
		assertEquals("Carol", now.getNumber());
		assertEquals("Where are you?", now.getBody());
	}

	@Test
	public void delayButtonsStoreTheirDelay()
	{
		NowSettingsActivity screen = open();
		// Runs last to first, so even the first click moves the selection off the default first
		// button.
		for (int i = DELAY_BUTTONS.length - 1; i >= 0; i--) {
			screen.findViewById(DELAY_BUTTONS[i]).performClick();
			assertEquals(NowDelay.values()[i], app.getNowTextProfile().getNowDelay());
			assertOnlyOrange(screen, DELAY_BUTTONS[i]);
		}
	}

	@Test
	public void saveClosesOnlyWithBothFields()
	{
		NowSettingsActivity screen = open();
		((EditText) screen.findViewById(R.id.texter_name_text)).setText("Dave");
		screen.findViewById(R.id.save_button).performClick();
		// Only the sender is typed, so Save shows the warning dialog and the screen stays open.
		assertEquals("Missing Name or Text Body", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.fake_message_text)).setText("Running late");
		screen.findViewById(R.id.save_button).performClick();
		assertTrue(screen.isFinishing());
	}

	/** The phone's contacts provider, played with one contact. */
	public static class Contacts extends ContentProvider
	{
		/**
		 * Only query matters; the other operations do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			// Answers only the URI of contact 7, the one pickContact hands back; any other query
			// gets null.
			if (!uri.toString().equals(ContactsContract.Contacts.CONTENT_URI + "/7"))
				return null;
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			cursor.addRow(new Object[] { 7, "Erin Contact" });
			return cursor;
		}
	}

	/**
	 * Clicks the contact button, checks that it asks to pick from the contacts list, and returns
	 * contact 7's URI with the given result code.
	 */
	private void pickContact(Activity screen, int resultCode)
	{
		screen.findViewById(R.id.contact_list_button).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		Intent picked = new Intent().setData(Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/7"));
		shadowOf(screen).receiveResult(pick, resultCode, picked);
	}

	@Test
	public void contactPickerFillsNowSender()
	{
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		NowSettingsActivity screen = open();
		String sender = app.getNowTextProfile().getNumber();
		// A cancelled pick changes neither the field nor the stored sender, though the result
		// still carries a URI.
		pickContact(screen, Activity.RESULT_CANCELED);
		assertEquals("", text(screen, R.id.texter_name_text));
		assertEquals(sender, app.getNowTextProfile().getNumber());
		// With OK, the screen looks up the display name and stores that as the sender, not the
		// URI.
		pickContact(screen, Activity.RESULT_OK);
		assertEquals("Erin Contact", text(screen, R.id.texter_name_text));
		assertEquals("Erin Contact", app.getNowTextProfile().getNumber());
	}

	@Test
	public void contactPickerFillsScheduledSender()
	{
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ScheduledSettingsActivity screen = Screens.open(start, R.id.schedule_call_button, ScheduledSettingsActivity.class);
		pickContact(screen, Activity.RESULT_OK);
		assertEquals("Erin Contact", text(screen, R.id.texter_name_text));
		// The schedule screen stores the name in the sched profile.
		assertEquals("Erin Contact", app.getSchedTextProfile().getNumber());
	}
}
