/*
 * Edit screen for the "now" text profile. The sender field, the message field and six delay
 * buttons each write straight to the database when they change: they fetch the now profile from
 * the application, change one field and update it. setupScreen repaints the screen from the stored
 * profile and highlights the button that matches the stored delay; each delay click calls it
 * again. A contacts picker fills the sender field with the chosen contact's display name. The save
 * button only checks that both fields are non-empty and then closes, because every change is
 * already stored.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.ixtarix.android.library.fakeatext.R;

public class NowSettingsActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.now_settings);
		
		// This runs before the text watchers are attached, so the setText calls that fill the
		// fields here do not write to the database.
		setupScreen();
		
		ScrollView settingsScrollView = (ScrollView)findViewById(R.id.scrollview);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		ViewGroup.LayoutParams params = settingsScrollView.getLayoutParams();
    	
		int screenHeight;

		// The subtracted amounts are 32dp at each density (48 = 32×1.5 for high, 32 for medium, 24
		// = 32×0.75 for low); any other density subtracts nothing.
		switch(displaymetrics.densityDpi){
	        case DisplayMetrics.DENSITY_HIGH:
	            
	        	Log.i("display", "high");
	        	screenHeight = displaymetrics.heightPixels - 48;
	        	
	        	break;
	        case DisplayMetrics.DENSITY_MEDIUM:
	        	
	        	Log.i("display", "medium/default");
	        	screenHeight = displaymetrics.heightPixels - 32;
	            break;
	        case DisplayMetrics.DENSITY_LOW:
	        	Log.i("display", "low");
	            screenHeight = displaymetrics.heightPixels - 24;
	            break;
	        default:
	        	Log.i("display", "Unknown density");
	        	screenHeight = displaymetrics.heightPixels;
	            break;
		}
		
		float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (50*scale);// 50dp reserved for the button bar, in pixels

		// Example: a high-density screen 800 px tall with scale 1.5 gives 800 − 48 − 75 = 677 px
		// for the scroll view.
		params.height =screenHeight - dpAsPixels;
		settingsScrollView.setLayoutParams(params);
		
		
		EditText texterName = (EditText)findViewById(R.id.texter_name_text);
		EditText text = (EditText)findViewById(R.id.fake_message_text);
		
		int screenWidth = displaymetrics.widthPixels;
		// Both text fields are sized to 80% of the screen width; for example, 480 px becomes 384
		// px.
		screenWidth = (int)(screenWidth * 0.8f);
		
		ViewGroup.LayoutParams texterNameParams = texterName.getLayoutParams();
		texterNameParams.width = screenWidth;
		texterName.setLayoutParams(texterNameParams);
		
		ViewGroup.LayoutParams textParams = text.getLayoutParams();
		textParams.width = screenWidth;
		text.setLayoutParams(textParams);
    	

    	
		
		texterName.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}
			
			// Each edit reloads the now profile and saves it with the new sender, so the stored
			// value follows the field keystroke by keystroke.
			public void afterTextChanged(Editable s)
			{
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				callProfile.setNumber(s.toString());
				((FATApplication)getApplication()).updateTextProfile(callProfile);
			}
		});
		
		text.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}
			
			public void afterTextChanged(Editable s)
			{
				// Same pattern for the message body: reload, set, save on every change.
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				callProfile.setBody(s.toString());
				((FATApplication)getApplication()).updateTextProfile(callProfile);
			}
		});
		
    	final ImageButton contactButton = (ImageButton) findViewById(R.id.contact_list_button);
    	contactButton.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    			// Request code 0 is the only code that onActivityResult acts on.
    			startActivityForResult(contactPickerIntent, 0);
    		}
    	});
    	
		final ImageButton button1 = (ImageButton) findViewById(R.id.button1);
		final ImageButton button2 = (ImageButton) findViewById(R.id.button2);
		final ImageButton button3 = (ImageButton) findViewById(R.id.button3);
		final ImageButton button4 = (ImageButton) findViewById(R.id.button4);
		final ImageButton button5 = (ImageButton) findViewById(R.id.button5);
		final ImageButton button6 = (ImageButton) findViewById(R.id.button6);
		
		// Buttons one to six map in order to OneSecond, ThirtySeconds, OneMinute, TwoMinutes,
		// FiveMinutes and TenMinutes; each click saves its delay at once.
		button1.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				Log.e("now delay", "button1");
				
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				
				callProfile.setNowDelay(TextProfile.NowDelay.OneSecond);
				
				((FATApplication)getApplication()).updateTextProfile(callProfile);
				
				// Calling setupScreen now that the watchers exist sets both field texts again.
				// That fires both watchers, which write the shown sender and body back to the
				// profile.
				setupScreen();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				
				callProfile.setNowDelay(TextProfile.NowDelay.ThirtySeconds);
				
				((FATApplication)getApplication()).updateTextProfile(callProfile);
				
				setupScreen();
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				
				callProfile.setNowDelay(TextProfile.NowDelay.OneMinute);
				
				((FATApplication)getApplication()).updateTextProfile(callProfile);
				
				setupScreen();
			}
		});
		
		button4.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				
				callProfile.setNowDelay(TextProfile.NowDelay.TwoMinutes);
				
				((FATApplication)getApplication()).updateTextProfile(callProfile);
				
				setupScreen();

			}
		});
		
		button5.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				
				callProfile.setNowDelay(TextProfile.NowDelay.FiveMinutes);
				
				((FATApplication)getApplication()).updateTextProfile(callProfile);
				
				setupScreen();

			}
		});
		
		button6.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
				
				callProfile.setNowDelay(TextProfile.NowDelay.TenMinutes);
				
				((FATApplication)getApplication()).updateTextProfile(callProfile);
				
				setupScreen();

			}
		});
		
		final ImageButton saveButton = (ImageButton) findViewById(R.id.save_button);
    	final Activity activity = this;
    	saveButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				
				
				EditText texterName = (EditText)findViewById(R.id.texter_name_text);
				EditText text = (EditText)findViewById(R.id.fake_message_text);
				
				// This checks the visible field text, not the stored profile. The dialog cannot be
				// dismissed with back; only its Ok button closes it, and the screen stays open.
				if((texterName.getText().toString().length() == 0) || (text.getText().toString().length()) == 0 )
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
 
						// set title
						alertDialogBuilder.setTitle("Missing Name or Text Body");
		 
						// set dialog message
						alertDialogBuilder
							.setMessage("You must enter both a name of the fake texter as well as the message you will recieve before saving.")
							.setCancelable(false)
							.setNegativeButton("Ok",new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,int id)
								{
									dialog.cancel();
								}
							});
		 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
 
						// show it
						alertDialog.show();

				}
				else
				{
					// Finishing is all that saving does, because the watchers and buttons have
					// already stored every change.
					activity.finish();
				}
				
			}
		});
	}

    public void setupScreen()
    {
    	TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
    	
    	// The default welcome body counts as a placeholder. When it matches (ignoring case),
    	// sender and body are blanked only on this in-memory copy so the fields start empty. The
    	// blanks reach the database only if a watcher fires later.
    	if(callProfile.getBody().equalsIgnoreCase("Thank you for using Fake-A-Text! Set up the sender and the custom text of your fake message through the 'Text Now Settings' button."))
    	{
    		callProfile.setBody("");
    		callProfile.setNumber("");
    	}
    	
    	final ImageButton button1 = (ImageButton) findViewById(R.id.button1);
		final ImageButton button2 = (ImageButton) findViewById(R.id.button2);
		final ImageButton button3 = (ImageButton) findViewById(R.id.button3);
		final ImageButton button4 = (ImageButton) findViewById(R.id.button4);
		final ImageButton button5 = (ImageButton) findViewById(R.id.button5);
		final ImageButton button6 = (ImageButton) findViewById(R.id.button6);
    	
		// All six buttons are reset to blue first, so at most one ends up orange; a delay outside
		// the six cases leaves every button blue.
		button1.setImageResource(R.drawable.blue_button_sel);
		button2.setImageResource(R.drawable.blue_button_sel);
		button3.setImageResource(R.drawable.blue_button_sel);
		button4.setImageResource(R.drawable.blue_button_sel);
		button5.setImageResource(R.drawable.blue_button_sel);
		button6.setImageResource(R.drawable.blue_button_sel);


		
    	switch(callProfile.getNowDelay())
    	{
    		case OneSecond:
    			button1.setImageResource(R.drawable.orange_button_sel);
    			break;
    		case ThirtySeconds:
    			button2.setImageResource(R.drawable.orange_button_sel);
    			break;
    		case OneMinute:
    			button3.setImageResource(R.drawable.orange_button_sel);
    			break;
    		case TwoMinutes:
    			button4.setImageResource(R.drawable.orange_button_sel);
    			break;
    		case FiveMinutes:
    			button5.setImageResource(R.drawable.orange_button_sel);
    			break;
    		case TenMinutes:
    			button6.setImageResource(R.drawable.orange_button_sel);
    			break;
		
    		default:
    			break;
    	}
    	

    	EditText texterName = (EditText)findViewById(R.id.texter_name_text);
		EditText text = (EditText)findViewById(R.id.fake_message_text);
		
		
		// The fields are filled last, after any placeholder clearing above, so they show the
		// possibly blanked values.
		texterName.setText(callProfile.getNumber());
		text.setText(callProfile.getBody());
		
    }
    
    //Contact picker
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	Log.i("ACTIVITY RESULT: requestCode", String.valueOf(requestCode));
    	Log.i("ACTIVITY RESULT: resultCode", String.valueOf(resultCode));
    	
    	TextProfile callProfile = ((FATApplication)getApplication()).getNowTextProfile();
    	
		// Only the contact button's request is handled; a cancelled pick leaves the profile
		// untouched.
		if (requestCode == 0)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Cursor cursor = null;
				String phoneNumber = "";
				List<String> allNumbers = new ArrayList<String>();
				
				// Any exception in this phone-number lookup is swallowed, and the finally block
				// still closes the cursor.
				try { 
					// The picked contact's id is the last path segment of the returned URI, and it
					// selects that contact's phone rows.
					Uri result = data.getData();
					
	                // gets the contact id from the Uri
	               
				    String id = result.getLastPathSegment();

				    // queries the database for phone numbers for the contact
				    cursor = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[] { id }, null);

				    int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);

				    if (cursor.moveToFirst()) {
				        // begin cycling through your results
				        while (cursor.isAfterLast() == false) {

				            // retrieve the phone number
				            phoneNumber = cursor.getString(phoneIdx);
				            allNumbers.add(phoneNumber);
				            // go to the next record
				            cursor.moveToNext();
				        }
				    }
	 
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
				    }
				}
			
				// "Unknown" stays as the sender if the contact query finds no row or throws before
				// the name is read.
				String name = "Unknown";
				
				try {
			        Uri contactData = data.getData();
			        
			        // managedQuery ties this cursor to the activity's lifecycle, which is why it
			        // is not closed here.
			        Cursor cursor1 =  managedQuery(contactData, null, null, null, null);
			        if (cursor1.moveToFirst()) {

			            int nameIdx = cursor1.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
			            name = cursor1.getString(nameIdx);
				        
				        int columnIndex = cursor1.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
				        long contactId = cursor1.getLong(columnIndex);
				        
			            Uri u = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
			            InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), u);
			            if (photo != null) {
			            	photo.close();
			            }
			        }
					
				} catch (Exception e) {
					// Even after this return, the finally block runs, so the current name,
					// possibly "Unknown", is still shown and saved.
					return;
				} finally {
		
					EditText callerNameText = (EditText)findViewById(R.id.texter_name_text);
					
					// The display name, not a phone number, is stored in the profile's number
					// field, matching what the sender field holds.
					callProfile.setNumber(name);
					// setText also fires the sender watcher, which saves the name; the explicit
					// update after it saves this earlier-loaded profile again.
					callerNameText.setText(name);	
					((FATApplication)getApplication()).updateTextProfile(callProfile);
				 }
			}
		}
    }

}
