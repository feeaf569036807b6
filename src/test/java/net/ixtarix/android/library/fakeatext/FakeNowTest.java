/*
 * Robolectric tests of the fake-now path. The start screen's button confirms in a dialog, then
 * copies the now profile into a new row and sets an RTC_WAKEUP alarm for FakeTextService. That
 * service writes the text to the SMS inbox and posts a notification whose tap runs FATTextView.
 * Ticking skip in the dialog, whichever button closes it, stops later presses from showing the
 * dialog.
 */
package net.ixtarix.android.library.fakeatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import net.ixtarix.android.library.fakeatext.newui.FATApplication;
import net.ixtarix.android.library.fakeatext.newui.FATTextView;
import net.ixtarix.android.library.fakeatext.newui.StartActivity;
import net.ixtarix.android.library.fakeatext.newui.TextProfile;
import net.ixtarix.android.library.fakeatext.newui.TextProfile.NowDelay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FakeNowTest
{
	private StartActivity activity;
	private FATApplication app;
	private AlarmManager alarms;

	@Before
	public void start()
	{
		activity = Screens.start();
		app = (FATApplication) activity.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Stores a delay in the now profile so the next fake-now press schedules with it.
	 */
	private void storeDelay(NowDelay delay)
	{
		TextProfile now = app.getNowTextProfile();
		now.setNowDelay(delay);
		app.updateTextProfile(now);
	}

	/**
	 * Returns the latest AlertDialog. Once skip is stored no new dialog appears, so this returns
	 * the earlier one, which the assertSame checks rely on.
	 */
	private AlertDialog pressFakeNow()
	{
		activity.findViewById(R.id.fake_now_button).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void okSchedulesNewRowAndAlarm()
	{
		storeDelay(NowDelay.TwoMinutes);
		AlertDialog dialog = pressFakeNow();
		assertEquals("Fake Text Confirmation", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("two minutes"));
		((CheckBox) dialog.findViewById(R.id.skip)).setChecked(true);
		long before = System.currentTimeMillis();
		Screens.press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertEquals("Fake Text scheduled in two minutes", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Two minutes is 120000 ms, so the trigger must lie between the clock before OK plus
		// 120000 and the clock now plus 120000.
		assertTrue(alarm.getTriggerAtMs() >= before + 120000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 120000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(FakeTextService.class.getName(), intent.getComponent().getClassName());
		long id = intent.getLongExtra("id", -1);
		// The row id is also the request code, so alarms for different rows do not replace each
		// other's pending intents.
		assertEquals((int) id, shadowOf(alarm.operation).getRequestCode());

		TextProfile row = app.getTextProfile((int) id);
		TextProfile now = app.getNowTextProfile();
		// The alarm belongs to a new row, not the template. The template keeps its own id and its
		// NOW label, while the copy has an FAT @ label and the alarm's time.
		assertNotEquals(now.getTextProfileId(), id);
		assertEquals(now.getNumber(), row.getNumber());
		assertEquals(now.getBody(), row.getBody());
		assertTrue(row.gettDisplay().startsWith("FAT @ "));
		assertEquals(alarm.getTriggerAtMs(), row.getTime());
		assertEquals("NOW", now.gettDisplay());

		// Skip is stored now, so there is no new dialog and the press schedules a second alarm at
		// once.
		pressFakeNow();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void cancelSchedulesNothingButStoresSkipToo()
	{
		AlertDialog dialog = pressFakeNow();
		((CheckBox) dialog.findViewById(R.id.skip)).setChecked(true);
		// Cancel schedules nothing but still stores skip, so the next press schedules directly and
		// leaves exactly one alarm.
		Screens.press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		pressFakeNow();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void delayMapsToAlarmOffset()
	{
		NowDelay[] delays = { NowDelay.OneSecond, NowDelay.ThirtySeconds, NowDelay.TenMinutes };
		long[] offsets = { 1000, 30000, 600000 };
		for (int i = 0; i < delays.length; i++) {
			storeDelay(delays[i]);
			long before = System.currentTimeMillis();
			// Schedules without the confirmation dialog. Each pass adds one alarm, so the i-th
			// alarm belongs to the i-th delay.
			activity.startCallNow();
			long at = shadowOf(alarms).getScheduledAlarms().get(i).getTriggerAtMs();
			assertTrue(delays[i].name(), at >= before + offsets[i] && at <= System.currentTimeMillis() + offsets[i]);
		}
	}

	@Test
	public void alarmWritesInboxAndNotificationWhoseTapOpensMessaging()
	{
		TextProfile now = app.getNowTextProfile();
		now.setNumber("Alice");
		now.setBody("Call me");
		app.updateTextProfile(now);
		int count = app.getCount();
		activity.startCallNow();
		Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		// Built with the alarm's own intent; onStartCommand is then called directly to read its
		// return value.
		FakeTextService service = Robolectric.buildService(FakeTextService.class, intent).create().get();
		// Once killed, it must not be restarted with a null intent.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));

		// The count is back to its value from before scheduling: the row startCallNow added is
		// gone once the service has run.
		assertEquals(count, app.getCount());
		// In the first insert the resolver recorded, the fake text goes to the SMS inbox with the
		// sender as address.
		InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
		assertEquals("content://sms/inbox", insert.getUri().toString());
		assertEquals("Alice", insert.getContentValues().getAsString("address"));
		assertEquals("Call me", insert.getContentValues().getAsString("body"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals(R.drawable.imicon, notification.icon);
		assertEquals("Alice: Call me", notification.tickerText.toString());
		assertEquals("Alice", shadowOf(notification).getContentTitle().toString());
		assertEquals("Call me", shadowOf(notification).getContentText().toString());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		PendingIntent tap = notification.contentIntent;
		// The tap starts a service, not an activity. Running FATTextView must open the messaging
		// app's main screen in a new task and stop the service.
		assertTrue(shadowOf(tap).isServiceIntent());
		FATTextView view = Robolectric.buildService(FATTextView.class, shadowOf(tap).getSavedIntent()).create().startCommand(0, 1).get();
		Intent messaging = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, messaging.getAction());
		assertTrue(messaging.hasCategory(Intent.CATEGORY_APP_MESSAGING));
		assertTrue((messaging.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(shadowOf(view).isStoppedBySelf());
	}
}
