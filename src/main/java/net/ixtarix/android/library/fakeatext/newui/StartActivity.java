/*
 * Home screen that picks a layout, adds an ad banner in the free variant, and wires four buttons
 * to the settings, scheduling and schedule-list screens. The fake-now button goes through
 * setupAlert, which may show a confirmation dialog, and then to startCallNow. startCallNow stamps
 * the now profile with a due time and display label, stores it as a new row, and sets a wake-up
 * alarm that starts FakeTextService with that row's id. The dialog's "don't show again" choice is
 * saved in SharedPreferences under "skipMessage", so once it is checked, later presses go straight
 * to startCallNow.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Calendar;

import net.ixtarix.android.library.fakeatext.FakeTextService;
import net.ixtarix.android.library.fakeatext.R;

public class StartActivity extends Activity {
	/**
	 * Assigned by each setupAlert call from the freshly inflated dialog view, and read by that
	 * dialog's Ok and Cancel listeners when it is dismissed.
	 */
	public CheckBox dontShowAgain;
	/**
	 * Name of the preferences file that setupAlert reads and both dialog buttons write.
	 */
	public static final String PREFS_NAME = "MyPrefsFile1";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SimpleEula eula = new SimpleEula(this);
		eula.show();
		
		boolean isfree = ((FATApplication) getApplication()).isFreeVersion();
	    // Only the free layout's adView is looked up and given an ad request.
	    if(isfree)
	    {
	    	setContentView(R.layout.start_screen_free);
	    	AdView adview = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
		    adview.loadAd(adRequest);
	    }else
	    {
	    	setContentView(R.layout.start_screen);
	    	
	    }
		// Both layouts must define these four ids, or findViewById returns null and the
		// setOnClickListener calls below throw.
		ImageButton fakeNowButton = (ImageButton) findViewById(R.id.fake_now_button);
		ImageButton fakeNowSettingsButton = (ImageButton) findViewById(R.id.fake_now_settings_button);
		ImageButton scheduleTextButton = (ImageButton) findViewById(R.id.schedule_call_button);
		ImageButton viewScheduleButton = (ImageButton) findViewById(R.id.view_schedule_button);

		fakeNowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setupAlert();
			}

		});
		
		// Final alias so the anonymous listeners can reach the activity, since inside them this
		// refers to the listener.
		final Activity activity=this;
		fakeNowSettingsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent fakeNowSettingsIntent = new Intent(activity,
						NowSettingsActivity.class);
				activity.startActivity(fakeNowSettingsIntent);

			}

		});
		
		scheduleTextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextProfile callProfile=((FATApplication) activity.getApplication()).getSchedTextProfile();
				Intent scheduleCallIntent = new Intent(activity,
						ScheduledSettingsActivity.class);
				// Sends the scheduled template profile's row id as the "id" extra.
				scheduleCallIntent.putExtra("id",callProfile.getTextProfileId());
				activity.startActivity(scheduleCallIntent);
			}

		});
		
		viewScheduleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("view schedule clicked",String.valueOf(((FATApplication) activity.getApplication()).getCount()));
				Intent viewScheduleIntent = new Intent(activity,
						ScheduleListActivity.class);
				activity.startActivity(viewScheduleIntent);
			}

		});
	}
	/**
	 * Builds a dialog naming the now profile's delay and shows it only when the stored skipMessage
	 * is not "checked" (case-insensitive); otherwise it schedules at once.
	 */
	public void setupAlert(){
		// if the skip box was not checked before, show the dialog, else startCallNow()
		TextProfile textProfile=((FATApplication) getApplication()).getNowTextProfile();
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		LayoutInflater adbInflater = LayoutInflater.from(this);
		View confirmationDailougeView = adbInflater.inflate(R.layout.dialoge_checkmark, null);
		dontShowAgain =(CheckBox)confirmationDailougeView.findViewById(R.id.skip);
         
		adb.setView(confirmationDailougeView);
		adb.setTitle("Fake Text Confirmation");
		String timeMessage="";
		// Wording must stay in step with the offsets in startCallNow; a delay with no case leaves
		// timeMessage empty.
		switch(textProfile.getNowDelay()){
		case OneSecond:
			timeMessage="one second";
			break;
		case ThirtySeconds:
			timeMessage="thirty seconds";
			break;
		case OneMinute:
			timeMessage="one minute";
			break;
		case TwoMinutes:
			timeMessage="two minutes";
			break;
		case FiveMinutes:
			timeMessage="five minutes";
			break;
		case TenMinutes:
			timeMessage="ten minutes";
			break;		
		}
		adb.setMessage("You will recieve a fake text in "+timeMessage+
				". You can edit or delete this scheduled text through the Fake Text Schedule screen.");
		adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String checkBoxResult = "NOT checked";
			if (dontShowAgain.isChecked())
			checkBoxResult = "checked";
			// commit writes synchronously, so the preference is saved before startCallNow runs.
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("skipMessage", checkBoxResult);
			// Commit the edits!
			editor.commit();
			startCallNow();
			}
		});
	 
		// Cancel saves the checkbox state too, so checking the box and cancelling still suppresses
		// later dialogs, but nothing is scheduled.
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	 
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String checkBoxResult = "NOT checked";
			if (dontShowAgain.isChecked())
			checkBoxResult = "checked";
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("skipMessage", checkBoxResult);
			// Commit the edits!
			editor.commit();
			}
		});
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Defaults to "NOT checked" when the key is absent, so the first press always shows the
		// dialog.
		String skipMessage = settings.getString("skipMessage", "NOT checked");
		if (!skipMessage.equalsIgnoreCase("checked"))
			adb.show();
		else {
			startCallNow();	
		}
	}

	public void startCallNow() {
		TextProfile textProfile=((FATApplication) getApplication()).getNowTextProfile();
		// build the delay time from the profile's now delay
		
		// set the alarm with a pending intent
		Intent textIntent= new Intent(this, FakeTextService.class);
        textIntent.setAction("alarm");
		Calendar calendar = Calendar.getInstance();
		String toastMessage="Fake Text scheduled in ";
		long offset = 0;
		// Example: TwoMinutes gives offset 120000 ms; pressed at 12:00:00, the alarm is set for
		// 12:02:00 and the label becomes "FAT @ " plus that time in the locale's medium format.
		switch(textProfile.getNowDelay()){
		case OneSecond:
			offset=1000;
			toastMessage=toastMessage+"one second";
			break;
		case ThirtySeconds:
			offset=30000;
			toastMessage=toastMessage+"thirty seconds";
			break;
		case OneMinute:
			offset=60000;
			toastMessage=toastMessage+"one minute";
			break;
		case TwoMinutes:
			offset=120000;
			toastMessage=toastMessage+"two minutes";
			break;
		case FiveMinutes:
			offset=300000;
			toastMessage=toastMessage+"five minutes";
			break;
		case TenMinutes:
			offset=600000;
			toastMessage=toastMessage+"ten minutes";
			break;		
		}
		calendar.setTimeInMillis(System.currentTimeMillis() + offset);
		Toast toast=Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
		toast.show();
		
		DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
		df.setCalendar(calendar);
		
		StringBuffer displayBuilder = new StringBuffer();
		displayBuilder.append("FAT @ ");
		displayBuilder.append(df.format(calendar.getTime()));
		// A label other than "NOW" or "SCHED" makes this row appear in
		// TextProfileContentProvider's schedule query.
		textProfile.settDisplay(displayBuilder.toString());
		textProfile.setTime(calendar.getTimeInMillis());
		// The returned profile's id is the one used below for both the intent extra and the
		// request code.
		textProfile = ((FATApplication) getApplication()).addTextProfile(textProfile);
		Log.i("start service",String.valueOf(textProfile.getTextProfileId()));
		
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		textIntent.putExtra("id", textProfile.getTextProfileId());

		// Using the row id as the request code gives each scheduled text its own PendingIntent,
		// because extras alone do not make intents distinct.
		PendingIntent sender = PendingIntent.getService(this, (int)textProfile.getTextProfileId(), textIntent, 0);
		// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);


	}
	
	


}
