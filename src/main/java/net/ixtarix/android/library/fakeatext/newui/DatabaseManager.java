/*
 * Owns the SQLite file that holds text profiles: one table whose rows have an autoincrement id
 * plus number, body, time, display-time and now-delay columns, all stored as text. The constructor
 * also builds the TextProfileDAO that other code reaches through the public textProfileDAO field.
 * The database field stays null until open runs, because only open fills it from
 * getWritableDatabase.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager extends SQLiteOpenHelper {

	 public static final String DATABASE_NAME = "scheduled1.db";
     /**
      * Raising this number makes onUpgrade run on devices holding an older file, which erases
      * every stored profile.
      */
     public static final int DATABASE_VERSION = 12;
     
     public static final String TABLE_SCHEDULED = "scheduled1";
     
     public static final String COLUMN_ID = "_id";
     public static final String COLUMN_NUMBER = "number";
     public static final String COLUMN_BODY = "body";
     public static final String COLUMN_TIME = "time";
     public static final String COLUMN_TIMEDISPLAY = "tdisplay";
     public static final String COLUMN_NOW_DELAY = "now_delay";
     
     
     // Database creation sql statement
     private static final String DATABASE_CREATE = "create table "
    	+  TABLE_SCHEDULED + "( " + COLUMN_ID
    	+ " integer primary key autoincrement, " + COLUMN_NUMBER
    	+ " text, " + COLUMN_BODY + " text, " + COLUMN_TIME + " text, " + COLUMN_TIMEDISPLAY + " text, " + COLUMN_NOW_DELAY + " text" + " );";
     
     
     public TextProfileDAO textProfileDAO;
     
  	 public SQLiteDatabase database;


	public DatabaseManager(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.textProfileDAO = new TextProfileDAO(this, context);
	}
	
	public void onCreate(SQLiteDatabase database)
	{
        database.execSQL(DATABASE_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseManager.class.getName(),
		        "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");
		    // There is no migration: the table is dropped and onCreate rebuilds it empty, whatever
		    // the old and new versions are.
		    db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULED);
		    onCreate(db);
	}


	public void open() throws SQLException
	{
		database = this.getWritableDatabase();
	}
		
	public void closeDb()
	{
	    this.close();
	}
}
