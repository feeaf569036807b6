/*
 * Edits one scheduled fake text and arms its alarm. onCreate loads the profile whose id comes in
 * the launching intent and fills the fields from it. It then sizes the scroll view and text boxes
 * from the display metrics and attaches listeners. Each edit to the name or message box is written
 * straight back to the application's store, and the contact button leads to onActivityResult. Save
 * combines the date and time pickers into the profile's time and schedules FakeTextService through
 * AlarmManager. A display label of "SCHED" marks a profile never saved with a time: setupScreen
 * then leaves the pickers at their defaults, and save adds the profile instead of updating it.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ixtarix.android.library.fakeatext.FakeTextService;
import net.ixtarix.android.library.fakeatext.R;

public class ScheduledSettingsActivity extends Activity {

	private TextProfile textProfile;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.sched_settings);

		// A missing extra gives id 0, and the long is narrowed to int for the lookup.
		long id = getIntent().getLongExtra("id", 0);

		FATApplication app = (FATApplication) getApplication();
		textProfile = app.getTextProfile((int) id);
		
		// This must run after textProfile is assigned, and before the TextWatchers below are
		// attached, so its setText calls do not write the profile back.
		setupScreen();
		
		//resizing code
		ScrollView settingsScrollView = (ScrollView) findViewById(R.id.scrollview);
		
	

		//get the size of the display
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		//set the height of the Scrollview based on DPI
		ViewGroup.LayoutParams params = settingsScrollView.getLayoutParams();
		int dpi = displayMetrics.densityDpi;
		int adjustedHeight = displayMetrics.heightPixels;
		// Subtracts a fixed pixel allowance from the screen height for each density: 24, 32 or 48
		// for low, medium and high. Any other density keeps the full height.
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
			Log.i("display", "low");
			adjustedHeight = displayMetrics.heightPixels - 24;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.i("display", "medium/default");
			adjustedHeight = displayMetrics.heightPixels - 32;	
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.i("display", "high");
			adjustedHeight = displayMetrics.heightPixels - 48;
			break;
		default:
			adjustedHeight = displayMetrics.heightPixels;
			Log.i("display", "Unknown density");
			break;
		}
		
	    float scale = getResources().getDisplayMetrics().density;
	    // Converts 50 dp to pixels; the scroll view's height is the adjusted height minus this. On
	    // an 800-pixel high-density screen with scale 1.5: 800 - 48 - 75 = 677.
	    int pixelHeight =  (int) (50 * scale );
		params.height = adjustedHeight - pixelHeight;
		settingsScrollView.setLayoutParams(params);
		
		//set the width of the name and text box
		EditText texterName = (EditText) findViewById(R.id.texter_name_text);
		EditText text = (EditText) findViewById(R.id.fake_message_text);

		// Both edit boxes take 80% of the screen width, truncated, e.g. 384 of 480 pixels.
		int textWidth = (int) (displayMetrics.widthPixels * 0.8f);
		ViewGroup.LayoutParams textNameparams = texterName.getLayoutParams();
		textNameparams.width = textWidth;
		texterName.setLayoutParams(textNameparams);

		ViewGroup.LayoutParams textParams = text.getLayoutParams();
		textParams.width = textWidth;
		text.setLayoutParams(textParams);

		//add listeners to the edit textboxes
		texterName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The name box is stored in the profile's number field. Every change writes the
				// whole profile back, even before save is pressed.
				textProfile.setNumber(s.toString());
				FATApplication app = (FATApplication) getApplication();
				app.updateTextProfile(textProfile);
			}
		});
		
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same as the name box: each change to the message persists the profile
				// immediately.
				textProfile.setBody(s.toString());
				FATApplication app = (FATApplication) getApplication();
				app.updateTextProfile(textProfile);
			}
		});

		//add contact button click call event
		ImageButton contactButton = (ImageButton) findViewById(R.id.contact_list_button);
		contactButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 0 is the one onActivityResult checks for.
				startActivityForResult(contactPickerIntent, 0);
			}
		});
		
		final Activity activity = this;
		//save button
		ImageButton saveButton = (ImageButton) findViewById(R.id.save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				

				
				EditText texterNameInput = (EditText) findViewById(R.id.texter_name_text);
				EditText textInput = (EditText) findViewById(R.id.fake_message_text);

				// Both boxes must be non-empty, otherwise the dialog below is shown and no alarm
				// is set.
				if (texterNameInput.getText().toString().length() != 0
						&& textInput.getText().toString().length() != 0) {
					//the user has input the texter name and the message, proceed with saving

					/*
					 * date picker
					 */
					DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker1);
					TimePicker timePicker = (TimePicker) findViewById(R.id.TimePicker01);

					//build calendar time with selected data
					Calendar calendar = Calendar.getInstance();
					// DatePicker months are 0-based like Calendar's. Seconds and milliseconds keep
					// the values from getInstance(), so the alarm time is not aligned to the
					// minute.
					calendar.set(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth(),
							timePicker.getCurrentHour(),
							timePicker.getCurrentMinute());
					textProfile.setTime(calendar.getTimeInMillis());


					//create the display label text
					DateFormat df = DateFormat
							.getTimeInstance(DateFormat.MEDIUM);
					df.setCalendar(calendar);
					StringBuffer string = new StringBuffer();
					string.append("FAT @ ");
					string.append(df.format(calendar.getTime()));
					// "SCHED" means the profile has not yet been stored with a time, so it is
					// added. Otherwise the existing entry is updated. Both branches first replace
					// the label, e.g. with "FAT @ 3:45:00 PM" in an English locale, so a later
					// save takes the update branch.
					if(textProfile.gettDisplay().equals("SCHED")){
						textProfile.settDisplay(string.toString());
						FATApplication app = (FATApplication) getApplication();
						app.addTextProfile(textProfile);
					} else {
						textProfile.settDisplay(string.toString());
						FATApplication app = (FATApplication) getApplication();
						app.updateTextProfile(textProfile);
					}
					
					//prepare a new intent to start the service
					Intent textIntent = new Intent (activity, FakeTextService.class);
					textIntent.setAction("alarm");
					AlarmManager am = (AlarmManager) getSystemService(Activity.ALARM_SERVICE);
									
					textIntent.putExtra("id", textProfile.getTextProfileId());
					// The request code is the profile id, the same key the list's cancel button
					// uses, so each profile has its own alarm slot.
					PendingIntent sender = PendingIntent.getService(activity, (int) textProfile.getTextProfileId(), textIntent, 0);
					// Clears any earlier alarm for this profile. RTC_WAKEUP then fires at the
					// chosen wall-clock time even if the device is asleep.
					am.cancel(sender);
					am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
					activity.finish();
				} else {

					// The dialog cannot be cancelled by back or an outside tap, so only Ok closes
					// it. The form is left as it was.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							activity);

					// set title
					alertDialogBuilder.setTitle("Missing Name or Text Body");

					// set dialog message
					alertDialogBuilder
					.setMessage("You must enter both a name of the fake texter as well as the message you will recieve before saving.")
					.setCancelable(false)

					.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder
							.create();

					// show it
					alertDialog.show();
				}
			}
		});
		

		//reset time button
		ImageButton resetTButton = (ImageButton) findViewById(R.id.resetTimeButton);
		resetTButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				resetTime();
			}
		});
		
		//reset date button
		ImageButton resetButton = (ImageButton) findViewById(R.id.resetDateButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				resetDate();
			}
		});
		
	}
	
	/**
	 * The null listener means the date picker reports no changes; only the save handler reads it.
	 */
	public void resetDate(){
		DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker1);
		Calendar calendar = Calendar.getInstance();
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
	}
	
	/**
	 * Only the hour and minute change; the date picker is left alone.
	 */
	public void resetTime(){
		TimePicker timePicker = (TimePicker) findViewById(R.id.TimePicker01);
		//set the picker to the current time
		Calendar calendar = Calendar.getInstance();
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Splits the stored epoch-millisecond time back into picker fields, using the device's default
	 * time zone.
	 */
	public void setDateTime(TextProfile textProfile){
		DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker1);
		TimePicker timePicker = (TimePicker) findViewById(R.id.TimePicker01);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(textProfile.getTime());
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	public void setupScreen(){
		EditText textName = (EditText) findViewById(R.id.texter_name_text);
		EditText text = (EditText) findViewById(R.id.fake_message_text);
		
		textName.setText(textProfile.getNumber());
		text.setText(textProfile.getBody());
		if(!"SCHED".equals(textProfile.gettDisplay())){
			setDateTime(textProfile);
		}
		
	}
	
	/**
	 * Handles the contact picker. It first collects every phone number of the chosen contact, then
	 * reads the contact's display name and writes it into the name box and the profile.
	 */
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		Log.i("ACTIVITY RESULT: requestCode", String.valueOf(reqCode));
		Log.i("ACTIVITY RESULT: resultCode", String.valueOf(resultCode));

		if (reqCode == 0) {
			if (resultCode == Activity.RESULT_OK) {

				String name = "Unknown";
				Cursor cursor = null;
				String phoneNumber = "";

				List<String> allNumbers = new ArrayList<String>();
				try {
					Uri result = data.getData();
					// The picked contact URI ends in the contact id, which keys the phone-number
					// query.
					String id = result.getLastPathSegment();
					cursor = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id },
							null);
					int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
					// Walks every phone row of the contact; phoneNumber ends as the last number
					// read.
					if (cursor.moveToFirst()) {
						while (cursor.isAfterLast() == false) {
							phoneNumber = cursor.getString(phoneIdx);
							allNumbers.add(phoneNumber);
							cursor.moveToNext();
						}
					}
				} catch (Exception e) {
					// the phone numbers are optional, go on with the name lookup
				} finally {
					// Runs whether or not the query threw, so the cursor is always closed here.
					if (cursor != null) {
						cursor.close();
					}
					CharSequence[] items = allNumbers
							.toArray(new String[allNumbers.size()]);
					// With several numbers phoneNumber is reset to the first one. With exactly one
					// it already holds that number, and with none it stays empty.
					if (allNumbers.size() > 1) {
						phoneNumber = items[0].toString();
					}
				}

				try {
					// getData() method will have the Content Uri of the
					// selected contact
					Uri contactData = data.getData();

					//Query the content uri
					cursor = managedQuery(contactData, null, null, null, null);
					if (cursor.moveToFirst()) {
						// DISPLAY_NAME = The display name for the contact.

						int nameIdx = cursor
								.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
						//get the name
						name = cursor.getString(nameIdx);
						int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);

						long contactId = cursor.getLong(idIdx);

						final Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

						InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactPhotoUri);
						if (photo != null) {
							photo.close();
						}

					}

				} catch (Exception e) {
					// The return does not skip the finally block. The name, still "Unknown" if the
					// lookup failed before reading it, is written to the box and the profile
					// anyway.
					return;
				} finally {

					EditText callerNameText = (EditText) findViewById(R.id.texter_name_text);
					textProfile.setNumber(name);
					// setText also fires the name box's TextWatcher, which sets the number and
					// updates the profile again.
					callerNameText.setText(name);

					FATApplication app = (FATApplication) getApplication();
					app.updateTextProfile(textProfile);
				}
			}
		}
	}

}
