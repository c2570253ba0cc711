/*
 * Supplies the whole-table upload error URI that AdProvider matches to ad_upload_error.
 */
package ad.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class UploadErrorColumns implements BaseColumns {

	public static final Uri uploadErrorUri = Uri.parse("content://" + AdProvider.AUTHORITY + "/" + AdProvider.UPLOAD_ERROR_PATH);
	
}
