/*
 * Maps DownloadItem objects to rows of the boot ad table and back, and finds or removes upload
 * error rows by URL, all through one shared AdProvider. getInstance must run before any other
 * method, because it alone sets the static provider; an instance built with the public constructor
 * alone would have none. Failures are mostly caught and logged, and reported as false or null.
 */
package ad.data.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.result.DownloadItem;
import ad.data.AdProvider;
import ad.data.BootAdColumns;
import ad.data.UploadErrorColumns;
import ad.util.AdLog;

import java.util.ArrayList;
import java.util.List;

public class AdDbManagerImpl  {
	
	private static AdDbManagerImpl instance = null;
	
	private static AdProvider provider = null;
	
	private Context context = null;
	
	private String tag = "AdDBManagerImpl";
	
	public AdDbManagerImpl(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept for both the instance and the provider; later calls
	 * ignore their argument.
	 */
	public static synchronized AdDbManagerImpl getInstance(Context context) {
		if(instance == null)
		{
			instance = new AdDbManagerImpl(context);
			provider = new AdProvider(context);
		}
		return instance;
	}

	
	

	/**
	 * Returns rows in ascending _id order. An empty table gives an empty list, while a null cursor
	 * or any exception gives null. The cursor is closed in finally in every case.
	 */
	public synchronized List<DownloadItem> getBootAds() {
		List<DownloadItem> items = new ArrayList<DownloadItem>();

		DownloadItem item = null;
		Cursor cursor = null;
		try {
			cursor = provider.query(BootAdColumns.bootAdUri, null,
					null, null, BootAdColumns._ID + " ASC");
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							item = cursorToAd(cursor);
							items.add(item);
						} while (cursor.moveToNext());
					} else {
						items = null;
					}
				}
			} else {
				items = null;
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns true even when the delete throws, so callers cannot learn of a failure here.
	 */
	public synchronized boolean clearBootAds() {
		AdLog.debug(tag, "see the remove pre boot info db");
		try {
			provider.delete(BootAdColumns.bootAdUri,null,null);
		} catch (Exception e) {
			AdLog.debug(tag, e.toString());
		}
		return true;
	}
	
	/**
	 * saveBootAd catches its own insert failures, so true means the loop reached the end of a
	 * non-empty list, not that every row was stored; null or empty input returns false.
	 */
	public synchronized boolean saveBootAds(List<DownloadItem> items) {
		boolean isSuc = false;
		AdLog.debug(tag, "see the save current boot info db ");
		if(items!=null&&items.size()>0) {
			try {
				for(int i=0, count = items.size(); i < count; i++) {
					AdLog.debug(tag, "see the db save=="+i+"=type="+ items.get(i).getMd5()+"=name="+items.get(i).getFileName());
					saveBootAd(items.get(i));
				}
				isSuc = true;
			} catch (Exception e) {
				AdLog.debug(tag, e.toString());
			}
		}
		return isSuc;
	}
	
	public synchronized boolean saveBootAd(DownloadItem item) {
		boolean isSuc = false;
		if(item!=null) {
			try {
				ContentValues values = adToContentValues(item);
				provider.insert(BootAdColumns.bootAdUri, values);
				isSuc=true;
			} catch (Exception e) {
				AdLog.debug(tag, e.toString());
			}
		}
		return isSuc;
	}
	
	
	/**
	 * The column-to-setter pairing must mirror adToContentValues, e.g. ad_md5 holds extra and
	 * ad_type holds md5, so a saved item reads back with the same field values.
	 */
	private synchronized DownloadItem cursorToAd(Cursor cursor) {
		DownloadItem item = new DownloadItem();
		item.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
		item.setType(cursor.getString(cursor.getColumnIndex("pvm")));
		item.setTags(cursor.getString(cursor.getColumnIndex("pvtpm")));
		item.setUrl(cursor.getString(cursor.getColumnIndex("ad_url")));
		item.setExtra(cursor.getString(cursor.getColumnIndex("ad_md5")));
		item.setMd5(cursor.getString(cursor.getColumnIndex("ad_type")));
		item.setPid(cursor.getString(cursor.getColumnIndex("ad_title")));
		item.setLocation(cursor.getString(cursor.getColumnIndex("ad_cookie_key")));
		return item;
	}
	
	/**
	 * Null input gives null; saveBootAd never passes null because it checks first.
	 */
	private synchronized ContentValues adToContentValues(DownloadItem item) {
		if (item == null) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("file_name", item.getFileName());
		values.put("pvm", item.getType());
		values.put("pvtpm", item.getTags());
		values.put("ad_url", item.getUrl());
		values.put("ad_md5", item.getExtra());
		values.put("ad_type", item.getMd5());
		values.put("ad_title", item.getPid());
		values.put("ad_cookie_key", item.getLocation());
		AdLog.debug(tag, "see the AD.getAd_type()=="+ item.getMd5());
		return values;
	}
	
	/**
	 * Deletes only the lowest-_id row whose url matches. Returns true also when no row matches,
	 * and false when the lookup or the delete throws.
	 */
	public synchronized boolean removeUploadError(String uploadUrl) {
		boolean isSuc = false;
		int index = getUploadErrorIndex(uploadUrl);
		AdLog.debug(tag, "see the remove index=="+ index);
		if(index > -1) {
			try {
				// The found id becomes the only argument, e.g. index 12 deletes with _id=? and 12,
				// so at most one row goes even when several share the URL.
				provider.delete(UploadErrorColumns.uploadErrorUri,
						 "_id=?", new String[]{index+""});
				isSuc=true;
				AdLog.debug(tag, "see remove upload error info");
			} catch (Exception e) {
				AdLog.debug(tag, e.toString());
			}
		} else {
			isSuc = index == -1;
		}
		
		return isSuc;
	}
	
	/**
	 * Returns -1 when nothing matches and -2 when the query fails.
	 */
	private int getUploadErrorIndex(String uploadUrl) {
		int index = -1;
		Cursor cursor = null;
		try {
			cursor = provider.query(UploadErrorColumns.uploadErrorUri,
					null, "url=?",
					new String[] { uploadUrl }, UploadErrorColumns._ID
							+ " ASC");

			// With the ascending sort the first row has the lowest _id; an empty cursor leaves -1.
			if (cursor != null && cursor.moveToFirst()) {
				index = cursor.getInt(cursor.getColumnIndex(UploadErrorColumns._ID));
			}

		} catch (Exception e) {
			e.printStackTrace();
			index = -2;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return index;
	}
	

}
