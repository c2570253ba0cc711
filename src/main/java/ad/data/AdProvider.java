/*
 * Routes content URIs to the three ad tables and runs insert, delete and query on them without
 * being a registered ContentProvider. A UriMatcher tells a whole-table path from a path ending in
 * a numeric id, and the id cases restrict the statement to that _id. Insert and delete open the
 * writable database through openDatabase and close both database and helper before returning.
 * Query takes a readable database from the helper and hands the open cursor to the caller. The
 * three public methods are synchronized on the instance, which serializes their use of the shared
 * db and dbHelper fields.
 */
package ad.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import ad.util.AdLog;

public class AdProvider {

	private static final String tag = AdProvider.class.getSimpleName();
    
	private AdDatabaseHelper dbHelper;
	private Context context;
	/**
	 * Set by each openDatabase call and used by insert and delete; query does not use it.
	 */
	private SQLiteDatabase db;

	public static final String AUTHORITY = "tv.huan.ad.provider";
	public static final String BOOT_AD_PATH = "boot_ad";
	private static final int BOOT_AD = 1;
	private static final int BOOT_AD_ID = 2;
	public static final String UPLOAD_PATH = "ad_upload";
	private static final int UPLOAD = 3;
	private static final int UPLOAD_ID = 4;
	public static final String UPLOAD_ERROR_PATH = "ad_upload_error";
	private static final int UPLOAD_ERROR = 5;
	private static final int UPLOAD_ERROR_ID = 6;

	private static final UriMatcher uriMatcher;
	
   
    static {    
        // Bare paths match the whole table; the "/#" patterns match one numeric segment, which the
        // id cases read back as path segment 1.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);    
        uriMatcher.addURI(AUTHORITY, BOOT_AD_PATH, BOOT_AD);//保存广告信息
        uriMatcher.addURI(AUTHORITY, BOOT_AD_PATH + "/#", BOOT_AD_ID);
        uriMatcher.addURI(AUTHORITY, UPLOAD_PATH, UPLOAD);//保存上报信息
        uriMatcher.addURI(AUTHORITY, UPLOAD_PATH + "/#", UPLOAD_ID);
        uriMatcher.addURI(AUTHORITY, UPLOAD_ERROR_PATH , UPLOAD_ERROR);
        uriMatcher.addURI(AUTHORITY, UPLOAD_ERROR_PATH + "/#", UPLOAD_ERROR_ID);
}
    
	public AdProvider(Context context) {
		this.context = context;
	}

	/**
	 * Leaves db unchanged when context is null or when opening fails, since the exception is
	 * swallowed; callers check db for null instead.
	 */
	private void openDatabase() {
		if (this.context == null) {
			AdLog.error(tag, "the mcontext is null when open database");
			return;
		}
		if (dbHelper == null) {
			dbHelper = new AdDatabaseHelper(this.context);
		}

		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {

		}
	}

	/**
	 * Closes the helper too; the next openDatabase or query reopens through the same helper
	 * instance.
	 */
	public void closeDatabase() {
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		// -1 is returned only when no database could be opened; otherwise the count comes from
		// SQLiteDatabase.delete.
		int count = -1;
		openDatabase();
		if (db == null) {
			return count;
		}
		AdLog.debug(tag, "see the mUri ==" + uriMatcher + "=uri=" + uri);
        switch (uriMatcher.match(uri)) {
        case BOOT_AD:
    		count = db.delete(dbHelper.getBootTableName(), selection, selectionArgs);
            break;    
        case BOOT_AD_ID:
        	String boot_id = uri.getPathSegments().get(1);    
            // Example: a URI ending boot_ad/7 gives segments boot_ad and 7, so the where clause
            // becomes _id=7, followed by AND and the caller's selection when one is given.
            count = db.delete(dbHelper.getBootTableName(), BootAdColumns._ID  + "=" + boot_id    
                    + (!TextUtils.isEmpty(selection) ? " AND " + selection : ""), selectionArgs);    
            break;
        case UPLOAD:
    		count = db.delete(dbHelper.getUploadTableName(), selection, selectionArgs);
            break;    
        case UPLOAD_ID:
        	String upload_id = uri.getPathSegments().get(1);    
            count = db.delete(dbHelper.getUploadTableName(), BaseColumns._ID  + "=" + upload_id    
                    + (!TextUtils.isEmpty(selection) ? " AND " + selection : ""), selectionArgs);    
            break;
        case UPLOAD_ERROR:
    		count = db.delete(dbHelper.getUploadErrorTableName(), selection, selectionArgs);
            break;
        case UPLOAD_ERROR_ID:
        	String upload_error_id = uri.getPathSegments().get(1);    
            count = db.delete(dbHelper.getUploadErrorTableName(), BaseColumns._ID  + "=" + upload_error_id    
                    + (!TextUtils.isEmpty(selection) ? " AND " + selection : ""), selectionArgs);    
            break;
        default:    
            // Unmatched URIs, including one with a non-numeric id segment, throw here.
            throw new IllegalArgumentException(tag + ":Delete method, Unknown Uri=" + uri);    
        }    
		closeDatabase();
		return count;
	}
	
	

	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri localUri = null;
		int match = uriMatcher.match(uri);
		// Only whole-table URIs can be inserted into; an id URI or an unknown URI throws
		// IllegalAccessError, which is an Error rather than an Exception.
		if (match != BOOT_AD && match != UPLOAD && match != UPLOAD_ERROR) {
			throw new IllegalAccessError(tag + ":Insert method,Unknown Uri="+ uri);
		}
		// With null values nothing is opened and null is returned.
		if (values != null) {
			String table = null;
			String nullColumnHack = null;
			// the helper is needed for the table names before the database is opened
			if (dbHelper == null) {
				dbHelper = new AdDatabaseHelper(this.context);
			}
			switch(match) {    
            case BOOT_AD:
            	table = dbHelper.getBootTableName();
            	// Naming a nullable column lets an empty ContentValues still insert a row, with
            	// this column set to NULL.
            	nullColumnHack = "file_name";
                break;    
            case UPLOAD:
            	table = dbHelper.getUploadTableName();
            	nullColumnHack = "pvm";
                break;    
            case UPLOAD_ERROR:
            	table = dbHelper.getUploadErrorTableName();
            	nullColumnHack = "url";
                break;    
            default:    
                break;    
            } 
			openDatabase();
			ContentValues mValues = new ContentValues(values);
			if (this.db != null) {
				long rowId = this.db.insert(table, nullColumnHack, mValues);

				// SQLiteDatabase.insert returns -1 on failure; the database is closed before the
				// SQLException is thrown.
				if (rowId > 0) {
					// Example: an insert through a URI ending ad_upload that creates row 3 returns
					// the same URI ending ad_upload/3.
					localUri = ContentUris.withAppendedId(uri, rowId);
				} else {
					closeDatabase();
					throw new SQLException(tag + ": Data insert failed!");
				}
				closeDatabase();
			}
		}
		// Null here also means db could not be opened.
		return localUri;
	}

	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		if (dbHelper == null) {
			dbHelper = new AdDatabaseHelper(this.context);
		}
		
		String defaultSort = null;
		switch(uriMatcher.match(uri)) {    
        case BOOT_AD:
        	qb.setTables(dbHelper.getBootTableName());    
        	// An empty or null sortOrder falls back to ascending _id; the same rule repeats in
        	// every case.
        	defaultSort = TextUtils.isEmpty(sortOrder) ? BootAdColumns._ID + " ASC" : sortOrder;
            break;    
        case BOOT_AD_ID:
        	qb.setTables(dbHelper.getBootTableName());
        	defaultSort = TextUtils.isEmpty(sortOrder) ? BootAdColumns._ID + " ASC" : sortOrder;
        	String boot_id = uri.getPathSegments().get(1);    
            // The id restriction, plus the caller's selection when present, goes into the
            // builder's own WHERE text; the selection is also handed to qb.query below.
            qb.appendWhere(BootAdColumns._ID + "=" + boot_id    
                    + (!TextUtils.isEmpty(selection) ? " AND " + selection ://此处的selection是where语句的where条件，而不是uri    
                        ""));
            break;
        case UPLOAD:
        	qb.setTables(dbHelper.getUploadTableName());    
        	defaultSort = TextUtils.isEmpty(sortOrder) ? BaseColumns._ID + " ASC" : sortOrder;
            break;    
        case UPLOAD_ID:
        	qb.setTables(dbHelper.getUploadTableName());
        	defaultSort = TextUtils.isEmpty(sortOrder) ? BaseColumns._ID + " ASC" : sortOrder;
        	String upload_id = uri.getPathSegments().get(1);    
            qb.appendWhere(BaseColumns._ID + "=" + upload_id    
                    + (!TextUtils.isEmpty(selection) ? " AND " + selection :    
                        ""));
            break;
        case UPLOAD_ERROR:
        	qb.setTables(dbHelper.getUploadErrorTableName());    
        	defaultSort = TextUtils.isEmpty(sortOrder) ? UploadErrorColumns._ID + " ASC" : sortOrder;
            break;
        case UPLOAD_ERROR_ID:
        	qb.setTables(dbHelper.getUploadErrorTableName());
        	defaultSort = TextUtils.isEmpty(sortOrder) ? UploadErrorColumns._ID + " ASC" : sortOrder;
        	String upload_error_id = uri.getPathSegments().get(1);    
            qb.appendWhere(UploadErrorColumns._ID + "=" + upload_error_id    
                    + (!TextUtils.isEmpty(selection) ? " AND " + selection :    
                        ""));
            break;
        default:    
            throw new IllegalArgumentException(tag + ":Query method, Unknown Uri=" + uri);    
        }    
		// Uses the helper's readable database rather than db and does not close it, so the
		// returned cursor stays usable; the caller must close the cursor.
		SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();    
        return qb.query(  
                                                sqLiteDatabase,	    
                                                projection,	    
                                                selection,	    
                                                selectionArgs,	    
                                                null,	    
                                                null,	    
                                                defaultSort);
	}
	
}
