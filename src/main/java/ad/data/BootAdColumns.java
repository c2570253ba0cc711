/*
 * Supplies the whole-table boot ad URI that AdProvider matches to its ad_boot table.
 */
package ad.data;

import android.net.Uri;
import android.provider.BaseColumns;

public class BootAdColumns implements BaseColumns {

	public static final Uri bootAdUri = Uri.parse("content://" + AdProvider.AUTHORITY + "/" + AdProvider.BOOT_AD_PATH);
	 
}
