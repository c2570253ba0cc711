/*
 * Defines the SQLite schema for the ad database: three tables for boot ads, upload records and
 * upload errors, each keyed by an integer _id with otherwise text columns. onCreate runs the three
 * CREATE statements built by the create*Sql methods. onUpgrade changes no table and only switches
 * on write-ahead logging. AdProvider reads the table names through the getters when it builds
 * queries, inserts and deletes.
 */
package ad.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.BaseColumns;
import ad.util.AdLog;

public class AdDatabaseHelper extends SQLiteOpenHelper {

	public final static String DATABASE_NAME = "ad_huan.db";// 数据库名称
	/**
	 * Raising this sends existing installs through onUpgrade, which alters no table, so schema
	 * changes made here reach only databases created fresh.
	 */
	public final static int DATABASE_VERSION = 5;// 数据库版本

	public final static String TABLE_BOOT_NAME = "ad_boot";// 广告信息存储表名
	public final static String TABLE_UPLOAD_NAME = "ad_upload";
	public final static String TABLE_UPLOAD_ERROR_NAME = "ad_upload_error";

	Context context = null;

	public AdDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The statements run in this order inside one try, so if one throws, the tables after
			// it are not created. The error is only logged and onCreate returns normally, so the
			// helper records the version and does not call onCreate again.
			db.execSQL(createBootTableSql());
			db.execSQL(createUploadTableSql());
			db.execSQL(createUploadErrorTableSql());
		} catch (Exception e) {
			e.printStackTrace();
			AdLog.error("AppDataBaseHelper", "Create Database/Table failed!");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AdLog.error("AppDataBaseHelper", "AppDataBaseHelper onUpgrade");
		// Write-ahead logging is switched on only here, so a database created fresh at this
		// version does not get it from this class. It cannot change inside the upgrade's
		// transaction, so the helper turns it on from the next open.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ECLAIR){
			setWriteAheadLoggingEnabled(true);
		}
	}

	/** 配置表名接口 **/
	public String getBootTableName() {
		return TABLE_BOOT_NAME;
	}

	public String getUploadTableName() {
		return TABLE_UPLOAD_NAME;
	}

	public String getUploadErrorTableName() {
		return TABLE_UPLOAD_ERROR_NAME;
	}

	// 创建启动页广告信息的数据库表
	public String createBootTableSql() {
		StringBuffer sql = new StringBuffer();
		// Builds a statement with _id plus eight TEXT columns; the column names must stay in step
		// with the keys AdDbManagerImpl writes and reads.
		sql.append("CREATE TABLE ").append(TABLE_BOOT_NAME).append(" (")
				.append(BootAdColumns._ID).append(" INTEGER PRIMARY KEY,")
				.append("file_name").append(" TEXT,")
				.append("pvm").append(" TEXT,")
				.append("pvtpm").append(" TEXT,")
				.append("ad_url").append(" TEXT,")
				.append("ad_md5").append(" TEXT,")
				.append("ad_title").append(" TEXT,")
				.append("ad_type").append(" TEXT,")
				.append("ad_cookie_key").append(" TEXT").append(");");
		return sql.toString();
	}

	// 创建上报接口地址信息的数据库表
	public String createUploadTableSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(TABLE_UPLOAD_NAME).append(" (")
				.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
				.append("pvm").append(" TEXT,")
				.append("title").append(" TEXT,")
				.append("pvtpm").append(" TEXT,")
				.append("ad_cookie_key").append(" TEXT").append(");");
		return sql.toString();

	}

	public String createUploadErrorTableSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(TABLE_UPLOAD_ERROR_NAME).append(" (")
				.append(UploadErrorColumns._ID).append(" INTEGER PRIMARY KEY,")
				.append("url").append(" TEXT,")
				.append("ad_cookie_key").append(" TEXT").append(");");
		return sql.toString();

	}
	
}
