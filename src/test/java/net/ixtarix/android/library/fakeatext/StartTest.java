/*
 * Tests the agreement gate on the launcher. The first launch shows it, Accept hides it and leaves
 * the main buttons and ad view visible, a second launch shows no dialog, and Decline finishes the
 * activity.
 */
package net.ixtarix.android.library.fakeatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import net.ixtarix.android.library.fakeatext.newui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void agreementAcceptedOnceThenFreeScreen()
	{
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(eula.isShowing());
		assertEquals("License Agreement", shadowOf(eula).getTitle().toString());
		Screens.press(eula, DialogInterface.BUTTON_POSITIVE);
		assertFalse(eula.isShowing());
		for (int id : new int[] { R.id.fake_now_button, R.id.fake_now_settings_button, R.id.schedule_call_button, R.id.view_schedule_button, R.id.adView })
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

		// Clears the record of shown dialogs, so null below proves that the second launch, with
		// the stored flag, opened none.
		ShadowDialog.reset();
		Robolectric.buildActivity(StartActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void declineFinishes()
	{
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		Screens.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Decline calls finish on the host activity.
		assertTrue(activity.isFinishing());
	}
}
