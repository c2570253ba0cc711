package app.ad.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.b.a.a.a.e;
import com.b.a.a.a.i;
import com.b.a.a.j;
import com.b.a.a.l;
import com.b.a.a.p;
import com.b.a.a.u_2;

import ad.data.impl.AdDbManagerImpl;
import ad.util.AdLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends stored cookies and the user agent, and stores Set-Cookie only from responses whose URL
 * contains x.gif.
 */
public class CookieRequest extends i {
	private static final String TAG = CookieRequest.class.getSimpleName();
	private AdCookieStore cookieStore;
	private String url;
	/**
	 * 2 means that a delivered request removes its URL from the stored upload errors.
	 */
	private int requestType = 0;
	private Context context;
	private String cookieKey = "";

	public CookieRequest(int method, String url, p.b_2<String> listener, p.a_2 errorListener, int requestType, Context context, String cookieKey) {
		super(method, url, listener, errorListener);
		this.url = url;
		this.requestType = requestType;
		this.context = context;
		this.cookieKey = cookieKey;
	}

    @Override
    public void b(u_2 volleyError) {
        Log.i(TAG,"请求错误-->" + volleyError.toString() + "==" + url);
        super.b(volleyError);
    }

	@SuppressWarnings("rawtypes")
	@Override
	protected p<String> a(j response) {
		try {
			Map headers = response.c;
			AdLog.info(TAG, "headers--> :" + headers.keySet().toString() + ", url=" + url);

			// Only x.gif responses refresh cookies. Without a store, the header is read and then
			// dropped.
			if(!TextUtils.isEmpty(url) && url.contains("x.gif")) {
				String cookieString = (String) headers.get("Set-Cookie");
				AdLog.error("Tag", "mika ********get cookies for server");

				if (cookieStore != null) {
					cookieStore.setCookies(cookieKey, cookieString);
				}
			}

			// The body is decoded as UTF-8 whatever charset the response declares.
			String parsedString =
					new String(response.b, "UTF-8");
			return p.a(parsedString, e.a(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return p.a(new l(e));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, String> i() {
		Map<String, String> headers;
		// With a store, the default headers are replaced rather than merged, so only User-Agent
		// and Cookie are sent.
		if (cookieStore != null) {
			headers = new HashMap();
			headers.put("User-Agent", cookieStore.getUserAgent());

			String cookie = cookieStore.getCookies(cookieKey);
			AdLog.error("tag", "mika ********will upload cookies, the key=" + cookieKey);

			headers.put("Cookie", cookie);
		} else {
			headers = super.i();
		}

		return headers;
	}

	@Override
	protected Map<String, String> n() {
		// This never returns null, so callers can add entries without a check.
		Map<String, String> params = super.n();
		if(params != null) {
			return params;
		}
		return new HashMap<String, String>();
	}

	public void setCookieStore(AdCookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}


	@Override
	public String d() {
		return super.d();
	}

	@Override
	protected void d(String s) {
		// The row is removed only on delivery. An error goes through b() and leaves it in place.
		if (requestType == 2) {
            AdLog.error(TAG, "see 上报失败信息成功==" + url + "从数据库中移除！");
			AdDbManagerImpl.getInstance(context).removeUploadError(url);
		}
		super.d(s);
	}
}
