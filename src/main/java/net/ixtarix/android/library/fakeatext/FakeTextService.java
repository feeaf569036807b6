/*
 * Turns a stored text profile into a fake incoming SMS. The service reads a profile id from the
 * starting intent and loads that profile through the application object. It copies out the number
 * and body, deletes the profile, and inserts the pair as a new row in the SMS inbox provider. It
 * then posts a notification with sound that clears when tapped and shows the same sender and text.
 * Both start entry points lead into handleCommand, and the service stops itself at the end, so
 * each start delivers one profile.
 */
package net.ixtarix.android.library.fakeatext;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import net.ixtarix.android.library.fakeatext.newui.FATApplication;
import net.ixtarix.android.library.fakeatext.newui.FATTextView;
import net.ixtarix.android.library.fakeatext.newui.TextProfile;

public class FakeTextService extends Service
{
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	public void onStart(Intent intent, int startId)
	{	
    	handleCommand(intent);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleCommand(intent);
		// Not sticky: the system will not recreate the service after killing it, so a message is
		// only delivered by an explicit start.
		return START_NOT_STICKY;
	}
	
	public void handleCommand(Intent intent)
	{
		Log.i("fake text service", "start");
		
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The id arrives as a long extra but profiles are looked up by int; a missing extra yields
		// 0.
		long id = intent.getLongExtra("id", 0);
		Log.i("service started", String.valueOf(id));
		
		TextProfile textProfile = ((FATApplication)getApplication()).getTextProfile((int)id);
		Log.i("service started - fat id", String.valueOf(textProfile.getTextProfileId()));
		
		// Number and body are read before the profile is deleted, so the inbox insert and
		// notification still have them.
		String num = textProfile.getNumber();
		String mes = textProfile.getBody();
		
		((FATApplication)getApplication()).deleteTextProfile(textProfile);
		
		
		int icon = R.drawable.imicon;
		CharSequence tickerText = num + ": " + mes;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		
		// Write the fake message into the SMS inbox
		ContentValues values = new ContentValues();
		values.put("address", num);
		values.put("body", mes);
		getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		
		Intent notificationIntent = new Intent(this, FATTextView.class);

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		PendingIntent contentIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
		
		notification.setLatestEventInfo(getApplicationContext(), num, mes, contentIntent);
		

		// The fixed id 1 means each new fake message replaces the previous notification instead of
		// adding another.
		mNotificationManager.notify(1, notification);
		
		this.stopSelf();
	}
}
