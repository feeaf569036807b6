/*
 * Helpers shared by the Robolectric tests. start() launches StartActivity and accepts the
 * agreement as a user would, open() follows a button to the activity it starts, and press() clicks
 * a dialog button, then runs pending main-thread work.
 */
package net.ixtarix.android.library.fakeatext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import net.ixtarix.android.library.fakeatext.newui.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a user does: the launcher activity, then Accept in the agreement dialog. */
class Screens
{
	static StartActivity start()
	{
		// The phone's clock, which the framework's views read, shows today as the app's own code does.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Each test starts with empty preferences, so the agreement dialog is showing here.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		return activity;
	}

	/** Presses the button with that id and opens the activity it starts, which must be cls. */
	static <T extends Activity> T open(Activity from, int buttonId, Class<T> cls)
	{
		from.findViewById(buttonId).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the screen is ready for clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void press(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		// Listeners may post work to the main thread; idling runs it before the caller asserts.
		ShadowLooper.idleMainLooper();
	}
}
