package net.ixtarix.android.library.fakeatext.newui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * All methods share dbManager.database and table scheduled1. Templates and scheduled texts live in
 * the same table.
 */
public class TextProfileDAO {
	    private static final String TAG = "AppDAO";
	    private DatabaseManager dbManager;
		private Context context;

		public TextProfileDAO(DatabaseManager dbManager, Context context) {
            this.dbManager = dbManager;
            this.context=context;
        }

	    /**
	     * Counts every row, including the NOW and SCHED templates.
	     */
	    public int getCount(){
	    	
	    	// 1. get reference to readable DB
	        SQLiteDatabase db = dbManager.database;
	 
	        // 2. build query
	        Cursor cursor = 
	                db.query("scheduled1",    // a. table
	                        null, // b. column names
	                        null, // c. selections 
	                        null, // d. selections args
	                        null, // e. group by
	                        null, // f. having
	                        null); // g. order by
	        int count = cursor.getCount();
	        cursor.close();
	        return count;
	    }
	    
	    public TextProfile addTextProfile(TextProfile textProfile) {
	        
	    	// 1. get reference to writable DB
	        SQLiteDatabase db = dbManager.database;
	 
	        // 2. create ContentValues to add key "column"/value
	        ContentValues values=valuesFromTextProfile(textProfile);
	        
	        // _id is removed so SQLite assigns a new id. startCallNow passes in the NOW template,
	        // whose id would otherwise collide with the template row. If insert fails, -1 becomes
	        // the profile id.
	        values.remove("_id");
	        // 3. insert
	        long id=db.insert("scheduled1", // table
	                null, //nullColumnHack
	                values); // key/value -> keys = column names/ values = column values

	        textProfile.setTextProfileId(id);
	        
	        return textProfile;
	    }
	    
	    /**
	     * An id with no matching row falls back to the SCHED template, so this never returns null.
	     */
	    public TextProfile getTextProfileWithId(int textProfileId){
	    	
	        // 1. get reference to readable DB
	        SQLiteDatabase db =dbManager.database;
	 
	        TextProfile textProfile = null;
	        // 2. build query
	        Cursor cursor = 
	                db.query("scheduled1", // a. table
	                null, // b. column names
	                "_id = "+textProfileId, // c. selections 
	                null, // d. selections args
	                null, // e. group by
	                null, // f. having
	                null); // g. order by
	        
	        if (cursor.getCount() > 0) {

	            cursor.moveToFirst();
	            textProfile = textProfileFromCursor(cursor);

	        }
	 
	        cursor.close();
	        if (textProfile == null) {
				textProfile = getScheduledTextProfile();
			}
	        return textProfile;
	    }
	    
	   /**
	    * Returns the single SCHED template and creates it on first use. Every call resets its time
	    * to now + 300000 ms (five minutes), writes it back and notifies list observers.
	    */
	   public TextProfile getScheduledTextProfile (){
		   // 1. get reference to readable DB
	        SQLiteDatabase db =dbManager.database;
	 
	        
	        // 2. build query
	        Cursor cursor = 
	                db.query("scheduled1", // a. table
	                null, // b. column names
	                "tdisplay =?", // c. selections 
	                new String[] { "SCHED" }, // d. selections args
	                null, // e. group by
	                null, // f. having
	                null); // g. order by
	        TextProfile textProfile = null;
	        if (cursor.getCount() > 0) {

	            cursor.moveToFirst();
	            textProfile = textProfileFromCursor(cursor);

	        } else{
		        textProfile = new TextProfile(context);
				textProfile.settDisplay("SCHED");
				textProfile=addTextProfile(textProfile);
		    }
			textProfile.setTime(System.currentTimeMillis() + 300000);
			updateTextProfile(textProfile);
	        cursor.close();
	        return textProfile;
	    }
	   /**
	    * The NOW template is created on first use with a default sender and body. Unlike SCHED,
	    * its time is not refreshed. addTextProfile sets the new id on this same object, so the
	    * returned profile carries its row id.
	    */
	   public TextProfile getNowTextProfile (){
		// 1. get reference to readable DB
	        SQLiteDatabase db =dbManager.database;
	 
	        
	        // 2. build query
	        Cursor cursor = 
	                db.query("scheduled1", // a. table
	                null, // b. column names
	                "tdisplay =?", // c. selections 
	                new String[] { "NOW" }, // d. selections args
	                null, // e. group by
	                null, // f. having
	                null); // g. order by
	        TextProfile textProfile = null;
	        if (cursor.getCount() > 0) {

	            cursor.moveToFirst();
	            textProfile = textProfileFromCursor(cursor);

	        }else{
		        textProfile = new TextProfile(context);
				textProfile.settDisplay("NOW");
				textProfile.setNumber("Ixtarix Inc.");
				textProfile.setBody("Thank you for using Fake-A-Text! Set up the sender and the custom text of your fake message through the 'Text Now Settings' button.");
				addTextProfile(textProfile);
				
		    }
	        cursor.close();
	        return textProfile;
	    }
	    
	    /**
	     * Gives the same total as getCount, with both template rows included.
	     */
	    public int getTextProfileCount(){
	        
	        String selectQuery = "SELECT * FROM scheduled1";
	 
	        SQLiteDatabase db = dbManager.database;
	        Cursor cursor = db.rawQuery(selectQuery, null);
	 
	        int count = 0;
	        if (cursor.getCount() > 0) {
	        	count = cursor.getCount();
	        }
	 
	        cursor.close();
	        return count;
	    }

	    public int updateTextProfile(TextProfile textProfile) {
	        
	        // 1. get reference to writable DB
	        SQLiteDatabase db = dbManager.database;
	 
	        // 2. create ContentValues to add key "column"/value
	        ContentValues values = valuesFromTextProfile(textProfile);

	        // 3. updating row
	        int i = db.update("scheduled1", //table
	                values, // column/value
	                "_id = ?", // selections
	                new String[] { String.valueOf(textProfile.getTextProfileId()) }); //selection args

	        // Notifying makes provider cursors registered on this URI reload the list.
	        context.getContentResolver().notifyChange(TextProfileContentProvider.CONTENT_URI_NOTIFY, null);
	        return i;
	 
	    }
	 
	    // Deleting single text profile
	    public void deleteTextProfile(TextProfile textProfile) {
	    	if (textProfile != null) {
	    		// 1. get reference to writable DB
	        	SQLiteDatabase db = dbManager.database;
	 
	        
	        	// 2. delete
	        	db.delete("scheduled1",
	                "_id = ?",
	                new String[] { String.valueOf(textProfile.getTextProfileId()) });
	 
	        	context.getContentResolver().notifyChange(TextProfileContentProvider.CONTENT_URI_NOTIFY, null);

	        }
	        
	    }
	 
	    // ContentValues from TextProfile
	    public static ContentValues valuesFromTextProfile(TextProfile textProfile) {
	 
	        ContentValues values = new ContentValues();
	        values.put("_id", textProfile.getTextProfileId());
	        values.put("body", textProfile.getBody());
	        values.put("number", textProfile.getNumber());
	        values.put("time", textProfile.getTime());
	        values.put("tdisplay", textProfile.gettDisplay());
	        // Stored as an ordinal and read back through NowDelay.values(). A null delay throws
	        // NullPointerException here.
	        values.put("now_delay", textProfile.getNowDelay().ordinal());

	        return values;
	    }
	 
	    // Build TextProfile from Cursor
	    public static TextProfile textProfileFromCursor(Cursor cursor) {

	    	// This reverses valuesFromTextProfile. A now_delay ordinal outside NowDelay.values()
	    	// throws ArrayIndexOutOfBoundsException.
	    	TextProfile cp = new TextProfile(cursor.getLong(cursor
				.getColumnIndex("_id")), 
				cursor.getString(cursor.getColumnIndex("number")),
				cursor.getString(cursor.getColumnIndex("body")),
				cursor.getLong(cursor.getColumnIndex("time")),
				cursor.getString(cursor.getColumnIndex("tdisplay")),
				TextProfile.NowDelay.values()[cursor.getInt(cursor
				.getColumnIndex("now_delay"))]);

	        return cp;
	    }

}
