/*
 * Keeps one boolean in the default shared preferences. show() returns without a dialog once it is
 * true, and only the Accept button sets it. Decline finishes the host activity and leaves the flag
 * false, so the dialog comes back on the next show().
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.ixtarix.android.library.fakeatext.R;

/**
 * The licence agreement. Until the user accepts it, show() opens a dialog that cannot be cancelled;
 * Accept is kept in the default SharedPreferences, Decline finishes the activity.
 */
public class SimpleEula {

	private static final String EULA_ACCEPTED = "eula_accepted";
	private Activity activity;

	public SimpleEula(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		if (prefs.getBoolean(EULA_ACCEPTED, false)) {
			return;
		}
		new AlertDialog.Builder(activity)
			.setTitle(R.string.eula_title)
			.setMessage(R.string.eula_text)
			.setCancelable(false)
			.setPositiveButton(R.string.eula_accept, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// commit writes synchronously, so the flag is stored before the dialog closes.
					prefs.edit().putBoolean(EULA_ACCEPTED, true).commit();
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.eula_decline, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			})
			.show();
	}
}
