/*
 * Shows the list of scheduled fake texts. One ScheduledCursorAdapter both fills the ListView and
 * serves as the loader callbacks, so the cursor of all scheduled profiles loaded by the support
 * LoaderManager flows straight into the list.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import net.ixtarix.android.library.fakeatext.R;

public class ScheduleListActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.schedule_list);
		
		final Activity activity = this;
		ListView scheduledTextList = (ListView) findViewById(R.id.call_list);
		// The adapter starts with a null cursor, so the list stays empty until the loader delivers
		// a cursor through onLoadFinished.
		ScheduledCursorAdapter scheduledListAdapter = new ScheduledCursorAdapter(this, null, TextProfileContentProvider.CONTENT_URI_ALL_SCHEDULED_PROFIES);
		this.getSupportLoaderManager().initLoader(0, null, scheduledListAdapter);
		scheduledTextList.setAdapter(scheduledListAdapter);
		
		ImageButton done = (ImageButton) findViewById(R.id.done_button);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
				
			}
			
		});
	}

}
