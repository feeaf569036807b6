/*
 * Process-wide holder of the database. onCreate builds and opens the DatabaseManager, and each
 * profile method just forwards to its DAO. Activities and the service therefore share one
 * connection by casting getApplication(). The free-version flag is set to true at startup.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.app.Application;
import android.util.Log;

public class FATApplication extends Application
{
	TextProfile currentTextProfile;
	private DatabaseManager db;
	public boolean isFreeVersion;
	
	public DatabaseManager getDb() {
		return db;
	}
	
	public void setDb(DatabaseManager db) {
		this.db = db;
	}
	
	public TextProfile getNowTextProfile()
	{
		return db.textProfileDAO.getNowTextProfile();
	}
	
	public TextProfile getSchedTextProfile()
	{
		return db.textProfileDAO.getScheduledTextProfile();
	}
	
	public void updateTextProfile(TextProfile fakeATextProfile)
	{
		db.textProfileDAO.updateTextProfile(fakeATextProfile);
	}
	
	public TextProfile getTextProfile(int id)
	{
		return db.textProfileDAO.getTextProfileWithId(id);
	}
	
	public void deleteTextProfile(TextProfile textProfile)
	{
		db.textProfileDAO.deleteTextProfile(textProfile);
	}
	
	public TextProfile addTextProfile(TextProfile textProfile)
	{
		return db.textProfileDAO.addTextProfile(textProfile);
	}
	
	public void onCreate()
	{
		super.onCreate();
		
		
		// Every accessor dereferences db, so this must complete before any profile method is
		// called.
		setDb(new DatabaseManager(getApplicationContext(), DatabaseManager.DATABASE_NAME, null, DatabaseManager.DATABASE_VERSION));
		db.open();
		
		Log.i("app onCreate", String.valueOf(db.textProfileDAO.getCount()));
		setFreeVersion(true);
	}
	
	public boolean isFreeVersion()
	{
		return this.isFreeVersion;
	}
	
	protected void setFreeVersion(boolean isFreeVersion)
	{
		this.isFreeVersion = isFreeVersion;
	}
	
	public int getCount()
	{
		return db.textProfileDAO.getCount();
	}
	
}
