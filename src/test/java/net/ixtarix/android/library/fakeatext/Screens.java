package net.ixtarix.android.library.fakeatext;

import android.app.AlertDialog;
import android.content.DialogInterface;

import net.ixtarix.android.library.fakeatext.newui.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as a user does: the launcher activity, then Accept in the agreement dialog. */
class Screens
{
	static StartActivity start()
	{
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		if (eula != null && eula.isShowing())
			press(eula, DialogInterface.BUTTON_POSITIVE);
		return activity;
	}

	static void press(AlertDialog dialog, int which)
	{
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}
}
