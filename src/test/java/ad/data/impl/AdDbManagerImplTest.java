/*
 * Robolectric tests for AdDbManagerImpl: a round trip of boot ads, opening a database left at the
 * previous schema version, and which row removeUploadError deletes. Each test first calls
 * AdTestServer.resetSdk, which nulls the manager's cached instance so that getInstance cannot hand
 * back a manager bound to an earlier test's database. Rows are written through the manager or
 * through AdProvider and read back through the other, so both sides must agree on table and column
 * layout.
 */
package ad.data.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import ad.AdTestServer;
import ad.data.AdDatabaseHelper;
import ad.data.AdProvider;
import ad.data.UploadErrorColumns;
import app.result.DownloadItem;

@RunWith(RobolectricTestRunner.class)
public class AdDbManagerImplTest {

    private static DownloadItem item(String name) {
        DownloadItem item = new DownloadItem();
        item.setFileName(name);
        item.setType(name + "-type");
        item.setTags("a;b;");
        item.setUrl("http://ads/" + name);
        item.setExtra(name + "-extra");
        item.setMd5("I");
        item.setPid("p1");
        item.setLocation("boot");
        return item;
    }

    @Test
    public void bootAdsAreSavedReadBackInOrderAndCleared() throws Exception {
        AdTestServer.resetSdk();
        AdDbManagerImpl db = AdDbManagerImpl.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(db.saveBootAds(Arrays.asList(item("one.png"), item("two.png"))));
        List<DownloadItem> read = db.getBootAds();
        assertEquals(2, read.size());
        DownloadItem first = read.get(0);
        // The columns are compared as two lists, so a failure shows every mismatched field at once
        // rather than stopping at the first.
        assertEquals(Arrays.asList("one.png", "one.png-type", "a;b;", "http://ads/one.png", "one.png-extra", "I", "p1", "boot"),
                Arrays.asList(first.getFileName(), first.getType(), first.getTags(), first.getUrl(), first.getExtra(),
                        first.getMd5(), first.getPid(), first.getLocation()));
        // The second record comes back second, which shows that getBootAds keeps the order of
        // saving.
        assertEquals("two.png", read.get(1).getFileName());
        db.clearBootAds();
        assertEquals(0, db.getBootAds().size());
    }

    @Test
    public void aDatabaseOfTheEarlierVersionIsUpgradedAndUsed() throws Exception {
        AdTestServer.resetSdk();
        Context context = RuntimeEnvironment.getApplication();
        // The parent directory may not exist before any helper has opened a database, hence the
        // mkdirs.
        File file = context.getDatabasePath(AdDatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        AdDatabaseHelper schema = new AdDatabaseHelper(context);
        // The earlier database is built by hand with the helper's own create statements and a
        // version one below the current one, so that the manager's later open goes through the
        // upgrade path instead of creating the tables.
        SQLiteDatabase earlier = SQLiteDatabase.openOrCreateDatabase(file, null);
        earlier.execSQL(schema.createBootTableSql());
        earlier.execSQL(schema.createUploadTableSql());
        earlier.execSQL(schema.createUploadErrorTableSql());
        earlier.setVersion(AdDatabaseHelper.DATABASE_VERSION - 1);
        // Closed so that the manager's helper opens the file itself and sees the older version.
        earlier.close();

        AdDbManagerImpl db = AdDbManagerImpl.getInstance(context);
        // Saving and reading back after the upgrade shows that the boot table is still usable.
        assertTrue(db.saveBootAd(item("one.png")));
        assertEquals("one.png", db.getBootAds().get(0).getFileName());
    }

    @Test
    public void removeUploadErrorDeletesTheOldestRowOfThatUrlOnly() throws Exception {
        AdTestServer.resetSdk();
        Context context = RuntimeEnvironment.getApplication();
        AdProvider provider = new AdProvider(context);
        // Three rows get ids 1, 2 and 3, with the url "?1" stored twice so that only the row
        // position can tell the two apart.
        for (String url : new String[] {"http://ads/x.gif?1", "http://ads/x.gif?2", "http://ads/x.gif?1"}) {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("ad_cookie_key", "boot");
            provider.insert(UploadErrorColumns.uploadErrorUri, values);
        }
        AdDbManagerImpl db = AdDbManagerImpl.getInstance(context);
        assertTrue(db.removeUploadError("http://ads/x.gif?1"));
        // A url with no stored row still returns true.
        assertTrue(db.removeUploadError("http://ads/none"));
        Cursor cursor = provider.query(UploadErrorColumns.uploadErrorUri, null, null, null, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            // Column 0 is read as the row id and column 1 as the url, following the table's column
            // order.
            rows.append(cursor.getLong(0)).append(' ').append(cursor.getString(1)).append(';');
        }
        cursor.close();
        // Removing "?1" deletes row 1, the earlier of its two rows, and leaves row 2 and row 3
        // with its later "?1" in place.
        assertEquals("2 http://ads/x.gif?2;3 http://ads/x.gif?1;", rows.toString());
    }
}
