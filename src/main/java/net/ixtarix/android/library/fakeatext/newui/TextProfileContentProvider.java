/*
 * Read-only content provider that lists scheduled texts from the scheduled1 table, leaving out the
 * NOW and SCHED template rows and sorting by time ascending. onCreate opens the database once, and
 * query reads through that manager. Each returned cursor watches CONTENT_URI_NOTIFY, which
 * TextProfileDAO notifies on update and delete, so observers re-query after those changes. insert,
 * update, delete and getType return null or 0.
 */
package net.ixtarix.android.library.fakeatext.newui;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class TextProfileContentProvider extends ContentProvider {

    private static final String AUTHORITY = "net.ixtarix.android.library.fakeatext.newui.TextProfileContentProvider";

    private static final String ALL_SCHEDULED_PROFILES_BASE_PATH = "scheduled_profiles";

    public static final Uri CONTENT_URI_ALL_SCHEDULED_PROFIES = Uri.parse("content://" + AUTHORITY + "/" + ALL_SCHEDULED_PROFILES_BASE_PATH);
    /**
     * The observed URI is separate from the query URI; writers must notify this one for listing
     * cursors to refresh.
     */
    public static final Uri CONTENT_URI_NOTIFY = Uri.parse("content://" + AUTHORITY + "/notify");
    
	public static final int ALL_SCHEDULED_PROFILES = 100;

    public static final String CONTENT_TYPE =
        ContentResolver.CURSOR_DIR_BASE_TYPE + "/text_profiles";

    public static final String CONTENT_ITEM_TYPE =
        ContentResolver.CURSOR_ITEM_BASE_TYPE + "/text_profiles";
    
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, ALL_SCHEDULED_PROFILES_BASE_PATH, ALL_SCHEDULED_PROFILES);
       }
    
    DatabaseManager dbManager;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
    	// Created and opened here, once per provider instance, before any query can reach it.
    	dbManager=new DatabaseManager(getContext(),DatabaseManager.DATABASE_NAME,null,DatabaseManager.DATABASE_VERSION);
    	dbManager.open();
    	Log.i("text cp onCreate",String.valueOf(dbManager.textProfileDAO.getCount()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // Uisng SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Set the table
        queryBuilder.setTables("scheduled1");
        SQLiteDatabase db = dbManager.getReadableDatabase();
        Cursor cursor = null;

        // The switch has only a default branch, so matched and unmatched URIs run the same query.
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            default:
            	// Skip the NOW and SCHED template rows
            	queryBuilder.appendWhere("(tdisplay <> 'NOW')" + " AND (tdisplay <> 'SCHED')");
                // Make the query.
                cursor = queryBuilder.query(db,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    "time ASC");
    	        // Registering on CONTENT_URI_NOTIFY rather than on the query uri matches what
    	        // TextProfileDAO notifies.
    	        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI_NOTIFY);
    	        Log.i("querying scheduled texts",String.valueOf(cursor.getCount()));
            	break;
        }
        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
    
}
