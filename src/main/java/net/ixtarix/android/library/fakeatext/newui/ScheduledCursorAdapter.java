/*
 * Turns rows of the scheduled-profile cursor into list rows, and also supplies that cursor itself
 * through the loader callbacks. bindView builds a TextProfile from the current row and attaches
 * two click handlers. Tapping the row opens ScheduledSettingsActivity with the profile id. The
 * row's button cancels the profile's pending alarm and deletes the profile. onCreateLoader queries
 * the URI given to the constructor, and onLoadFinished and onLoaderReset swap that cursor in or
 * out.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.ixtarix.android.library.fakeatext.FakeTextService;
import net.ixtarix.android.library.fakeatext.R;

public class ScheduledCursorAdapter extends CursorAdapter implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private final LayoutInflater mInflater;
	private Activity activity;
	private Uri contentUri;

	public ScheduledCursorAdapter(Activity activity, Cursor c, Uri contentUri) {
		super(activity, c);
		this.activity = activity;
		this.contentUri = contentUri;
		// Cache the LayoutInflater to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Both listeners below capture this profile, and each bind replaces both listeners, so a
		// recycled row view always acts on the row it currently shows.
		final TextProfile callProfile = TextProfileDAO
				.textProfileFromCursor(cursor);

		TextView title = (TextView) view.findViewById(R.id.text1);
		TextView subTitle = (TextView) view.findViewById(R.id.text2);
		final Activity act = this.activity;
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, ScheduledSettingsActivity.class);
				intent.putExtra("id", callProfile.getTextProfileId());
				act.startActivity(intent);
				Log.i("view", "click");

			}

		});
		
		final Context finalContext = context;
		ImageButton button = (ImageButton) view.findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				//prepare a new intent to start the service
				Intent callIntent = new Intent (act, FakeTextService.class);
				callIntent.setAction("alarm");
				callIntent.putExtra("id", callProfile.getTextProfileId());
				
				//find the pending text that was set
				PendingIntent sender = PendingIntent.getService(act, (int) callProfile.getTextProfileId(), callIntent, 0);
				
				//cancel the alarm
				AlarmManager am = (AlarmManager) act.getSystemService(Activity.ALARM_SERVICE);
				am.cancel(sender);	
				FATApplication app = (FATApplication) act.getApplication();
				app.deleteTextProfile(callProfile);
				// The toast reads the display label from the profile captured at bind time, so the
				// label is still there after the deletion above.
				Toast toast = Toast.makeText(finalContext, "Call scheduled at " + callProfile.gettDisplay() + " cancelled.", Toast.LENGTH_SHORT);
				toast.show();
			}
		});

		title.setText(callProfile.getNumber());
		subTitle.setText(callProfile.gettDisplay());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.scheduled_list_row, parent,
				false);
		return view;

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Null projection, selection and sort order: every column of every row at contentUri, in
		// the provider's default order.
		return new CursorLoader(activity, contentUri, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// changeCursor also closes the previous cursor, unlike swapCursor.
		changeCursor(cursor);
		this.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor on reset so the adapter keeps no reference to a cursor the loader is
		// about to close.
		changeCursor(null);
		this.notifyDataSetChanged();
	}
}
