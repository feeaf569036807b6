/*
 * Plain holder for one row of the scheduled1 table: number, body, due time in epoch milliseconds,
 * display label and delay for immediate texts. Labels "NOW" and "SCHED" mark template rows, and
 * any other label marks a real scheduled text.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.content.Context;

public class TextProfile {

	/**
	 * Stored by ordinal in the now_delay column, so reordering or inserting constants changes the
	 * meaning of saved rows.
	 */
	public static enum NowDelay {
		OneSecond, ThirtySeconds, OneMinute, TwoMinutes, FiveMinutes, TenMinutes;
	}
	
	private long textProfileId;// primary key
	private String number;
	private String body;
	private long time;
	private String tDisplay;
	private NowDelay nowDelay;
	
	public TextProfile(long textProfileId, String number, String body,
			long time, String timeDisplay, NowDelay delay) {
		super();
		this.textProfileId = textProfileId;
		this.number = number;
		this.body = body;
		this.time = time;
		this.tDisplay = timeDisplay;
		this.nowDelay = delay;
	}
	
	/**
	 * The context is unused; the id starts at 0, the strings start null, and the time is set
	 * 300000 ms (five minutes) ahead.
	 */
	public TextProfile(Context context) {
		this.time = System.currentTimeMillis() + 300000;
		this.nowDelay = NowDelay.OneSecond;

	}
	
	public long getTextProfileId() {
		return textProfileId;
	}
	
	public void setTextProfileId(long textProfileId) {
		this.textProfileId = textProfileId;
	}
	
	public String getNumber() {
		return number;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getBody() {
		return body;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	public String gettDisplay() {
		return tDisplay;
	}
	
	public void settDisplay(String tDisplay) {
		this.tDisplay = tDisplay;
	}
	
	public NowDelay getNowDelay() {
		return nowDelay;
	}
	
	public void setNowDelay(NowDelay nowDelay) {
		this.nowDelay = nowDelay;
	}

}
