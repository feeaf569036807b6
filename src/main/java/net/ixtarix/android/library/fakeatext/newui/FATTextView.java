/*
 * Launches the messaging app from a service, which is why the new-task flag is set. It then stops
 * itself and asks not to be restarted, so nothing keeps running.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The fake text notification's tap target: opens the phone's messaging app, where the fake text
 * now is, and stops.
 */
public class FATTextView extends Service
{
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Intent messaging = new Intent(Intent.ACTION_MAIN);
		messaging.addCategory(Intent.CATEGORY_APP_MESSAGING);
		messaging.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(messaging);
		stopSelf();
		return START_NOT_STICKY;
	}
}
