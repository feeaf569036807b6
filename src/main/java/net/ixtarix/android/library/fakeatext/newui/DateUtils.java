/*
 * Static helpers that turn Date values into strings and back. They cover a numeric offset format
 * used for storage round trips, a locale short-date form for display, and a GMT string with
 * weekday and month names.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat") public class DateUtils
{
	private static final String TAG = "DateUtils";
	public static Date parseDate(String datestring)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Date date;
		try
		{
			// A bad string does not throw; the error is logged and the current time is returned,
			// so callers cannot tell bad input from "now".
			date = formatter.parse(datestring);
		}
		catch (ParseException e)
		{
			Log.e(TAG, e.toString());
			date = new Date();
		}
		return date;
	}
	
	public static String stringFromDate(Date date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		return formatter.format(date);
	}
	
	public static String readableDateFromSQL(Context context, String date)
	{
		DateFormat shortDate = android.text.format.DateFormat.getDateFormat(context);
		return shortDate.format(parseDate(date));
	}
	
	public static String getPagingParamString(Date date)
	{
		SimpleDateFormat formatter;
		if (date == null)
		{
			return "";
		}
		else
		{
			formatter = new SimpleDateFormat("EEE',' dd MMM yyyy HH':'mm':'ss 'GMT'");
			// Setting GMT keeps the literal 'GMT' suffix accurate; without it, local time would be
			// printed under a GMT label.
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			Log.i("date utitls", "paging date: " + formatter.format(date));
			return formatter.format(date);
		}	
	}
}
