/*
 * Robolectric tests of scheduled texts. The schedule button opens the settings screen on the sched
 * template with the pickers at the current time, and Save adds a row and its RTC_WAKEUP alarm only
 * when sender and body are both filled. The list screen shows rows by time, and a row's tap or
 * cancel button edits or drops the row together with its alarm. Times are compared at minute
 * precision, since the pickers hold only hour and minute.
 */
package net.ixtarix.android.library.fakeatext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import net.ixtarix.android.library.fakeatext.newui.FATApplication;
import net.ixtarix.android.library.fakeatext.newui.ScheduleListActivity;
import net.ixtarix.android.library.fakeatext.newui.ScheduledSettingsActivity;
import net.ixtarix.android.library.fakeatext.newui.StartActivity;
import net.ixtarix.android.library.fakeatext.newui.TextProfile;
import net.ixtarix.android.library.fakeatext.newui.TextProfileContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest
{
	private StartActivity start;
	private FATApplication app;
	private AlarmManager alarms;

	@Before
	public void start()
	{
		start = Screens.start();
		app = (FATApplication) start.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private ScheduledSettingsActivity openSchedule()
	{
		return Screens.open(start, R.id.schedule_call_button, ScheduledSettingsActivity.class);
	}

	private static void type(Activity screen, int id, String text)
	{
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * The pickers keep no seconds, so those of at are dropped here.
	 */
	private static void setPickers(Activity screen, Calendar at)
	{
		((DatePicker) screen.findViewById(R.id.datePicker1)).updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) screen.findViewById(R.id.TimePicker01);
		time.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(at.get(Calendar.MINUTE));
	}

	/**
	 * clear() zeroes seconds and milliseconds first, so this is the start of the picked minute in
	 * the default time zone.
	 */
	private static long pickerTime(Activity screen)
	{
		DatePicker date = (DatePicker) screen.findViewById(R.id.datePicker1);
		TimePicker time = (TimePicker) screen.findViewById(R.id.TimePicker01);
		Calendar at = Calendar.getInstance();
		at.clear();
		at.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute());
		return at.getTimeInMillis();
	}

	private static void assertPickersNow(Activity screen)
	{
		// The tolerance is 61000 ms because the picker minute trails now by up to 60000 ms, plus
		// slack for the time between setting and reading.
		assertEquals(System.currentTimeMillis(), pickerTime(screen), 61000.0);
	}

	/**
	 * Tomorrow keeps the time in the future. With seconds and milliseconds zeroed, it equals
	 * pickerTime after setPickers.
	 */
	private static Calendar tomorrowAt(int hour, int minute)
	{
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DAY_OF_MONTH, 1);
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	/** Schedules a text through the schedule screen and gives its alarm. */
	private ScheduledAlarm schedule(String sender, String body, Calendar at)
	{
		ScheduledSettingsActivity screen = openSchedule();
		type(screen, R.id.texter_name_text, sender);
		type(screen, R.id.fake_message_text, body);
		setPickers(screen, at);
		screen.findViewById(R.id.save_button).performClick();
		assertTrue(screen.isFinishing());
		return shadowOf(alarms).peekNextScheduledAlarm();
	}

	/**
	 * The row id travels as the long extra id of the alarm's intent; the result is -1 if it is
	 * absent.
	 */
	private static long id(ScheduledAlarm alarm)
	{
		return shadowOf(alarm.operation).getSavedIntent().getLongExtra("id", -1);
	}

	/**
	 * Rows arrive asynchronously, so this polls up to 300 times at 10 ms, about 3 s, running
	 * queued main-thread work on each pass, then asserts the count.
	 */
	private static ListView waitForRows(Activity list, int rows) throws InterruptedException
	{
		ListView view = (ListView) list.findViewById(R.id.call_list);
		for (int i = 0; i < 300 && view.getAdapter().getCount() != rows; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(rows, view.getAdapter().getCount());
		return view;
	}

	@Test
	public void scheduleButtonOpensTemplateAtNow()
	{
		ScheduledSettingsActivity screen = openSchedule();
		// The screen edits the sched template, whose id comes as the intent extra.
		assertEquals(app.getSchedTextProfile().getTextProfileId(), screen.getIntent().getLongExtra("id", -1));
		assertPickersNow(screen);
	}

	@Test
	public void saveStoresRowAndAlarmOnlyWithBothFields()
	{
		ScheduledSettingsActivity screen = openSchedule();
		type(screen, R.id.texter_name_text, "Frank");
		screen.findViewById(R.id.save_button).performClick();
		assertEquals("Missing Name or Text Body", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(screen.isFinishing());
		// The refused save left no alarm, and count is the baseline for the successful save.
		int count = app.getCount();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		Calendar at = tomorrowAt(9, 30);
		ScheduledAlarm alarm = schedule("Frank", "Lunch?", at);
		assertEquals(count + 1, app.getCount());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals((int) id(alarm), shadowOf(alarm.operation).getRequestCode());
		assertEquals(FakeTextService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		TextProfile row = app.getTextProfile((int) id(alarm));
		assertEquals("Lunch?", row.getBody());
		assertTrue(row.gettDisplay().startsWith("FAT @ "));
		assertEquals(row.getTime(), alarm.getTriggerAtMs());
		// The row time may keep seconds from now: 09:30:12.345 divided by 60000 and multiplied
		// back is 09:30:00.000, the picked minute.
		assertEquals(at.getTimeInMillis(), row.getTime() / 60000 * 60000);
	}

	@Test
	public void resetButtonsSetPickersToNow()
	{
		ScheduledSettingsActivity screen = openSchedule();
		// Two months and a day ahead at 03:03, far from now, so resets that did nothing would fail
		// the one-minute check.
		Calendar later = tomorrowAt(3, 3);
		later.add(Calendar.MONTH, 2);
		setPickers(screen, later);
		screen.findViewById(R.id.resetDateButton).performClick();
		screen.findViewById(R.id.resetTimeButton).performClick();
		assertPickersNow(screen);
	}

	@Test
	public void listShowsScheduledTextsByTimeAndDoneCloses() throws Exception
	{
		// Late is scheduled first, so Early heading the list shows the order is by time, not by
		// insertion.
		schedule("Late", "second", tomorrowAt(20, 0));
		schedule("Early", "first", tomorrowAt(8, 0));
		ScheduleListActivity list = Screens.open(start, R.id.view_schedule_button, ScheduleListActivity.class);
		ListView rows = waitForRows(list, 2);
		// getView with no recycled view builds the row as the list shows it.
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("Early", ((TextView) first.findViewById(R.id.text1)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.text2)).getText().toString().startsWith("FAT @ "));
		assertEquals("Late", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.text1)).getText().toString());
		list.findViewById(R.id.done_button).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void providerNeverListsTemplates()
	{
		// Both templates are read first, yet the query for all scheduled rows must return neither.
		app.getNowTextProfile();
		app.getSchedTextProfile();
		Cursor cursor = app.getContentResolver().query(TextProfileContentProvider.CONTENT_URI_ALL_SCHEDULED_PROFIES, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}

	@Test
	public void tappedRowIsEditedInPlace() throws Exception
	{
		ScheduledAlarm old = schedule("Gina", "Dinner?", tomorrowAt(18, 0));
		ScheduleListActivity list = Screens.open(start, R.id.view_schedule_button, ScheduleListActivity.class);
		ListView rows = waitForRows(list, 1);
		// A row click opens the edit screen on that row's id, not the template's.
		rows.getAdapter().getView(0, null, rows).performClick();
		Intent edit = shadowOf(list).getNextStartedActivity();
		assertEquals(id(old), edit.getLongExtra("id", -1));
		ScheduledSettingsActivity screen = Robolectric.buildActivity(ScheduledSettingsActivity.class, edit).setup().get();
		assertEquals("Gina", ((EditText) screen.findViewById(R.id.texter_name_text)).getText().toString());
		assertEquals("Dinner?", ((EditText) screen.findViewById(R.id.fake_message_text)).getText().toString());
		// The pickers show the row's stored minute.
		assertEquals(tomorrowAt(18, 0).getTimeInMillis(), pickerTime(screen));

		int count = app.getCount();
		Calendar later = tomorrowAt(19, 15);
		setPickers(screen, later);
		screen.findViewById(R.id.save_button).performClick();
		// Saved in place: the row count is the same and there is a single alarm with the old id
		// and request code, so the new time replaced the old pending intent.
		assertEquals(count, app.getCount());
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(id(old), id(alarm));
		assertEquals((int) id(old), shadowOf(alarm.operation).getRequestCode());
		assertEquals(app.getTextProfile((int) id(old)).getTime(), alarm.getTriggerAtMs());
		assertNotEquals(old.getTriggerAtMs(), alarm.getTriggerAtMs());
	}

	@Test
	public void cancelButtonDropsRowAndAlarm() throws Exception
	{
		ScheduledAlarm alarm = schedule("Hank", "Meeting", tomorrowAt(7, 45));
		// Read before cancelling, because the toast quotes this label and the row is gone
		// afterwards.
		String label = app.getTextProfile((int) id(alarm)).gettDisplay();
		ScheduleListActivity list = Screens.open(start, R.id.view_schedule_button, ScheduleListActivity.class);
		ListView rows = waitForRows(list, 1);
		int count = app.getCount();
		// The row's cancel button cancels its alarm, shows a toast and deletes the row, after
		// which the list empties.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.button1).performClick();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals("Call scheduled at " + label + " cancelled.", ShadowToast.getTextOfLatestToast());
		assertEquals(count - 1, app.getCount());
		waitForRows(list, 0);
	}
}
