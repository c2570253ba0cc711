/*
 * A Volley string request that sends a user agent and stored cookies taken from an AdCookieStore.
 * It captures Set-Cookie from responses to URLs containing "x.gif". For requestType 2, it removes
 * the matching upload-error row from the database once the response is delivered. The store must
 * be set through setCookieStore before the request is queued, or no cookie handling happens.
 */
package app.ad.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import ad.data.impl.AdDbManagerImpl;
import ad.util.AdLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CookieRequest extends StringRequest {
	private static final String TAG = CookieRequest.class.getSimpleName();
	private AdCookieStore cookieStore;
	private String url;
	/**
	 * AdManager passes 0 for ad requests and 1 for exposure reports. Only 2 changes behaviour, in
	 * deliverResponse.
	 */
	private int requestType = 0;
	private Context context;
	/**
	 * Key under which cookies are read from and written to the store.
	 */
	private String cookieKey = "";

	public CookieRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int requestType, Context context, String cookieKey) {
		super(method, url, listener, errorListener);
		this.url = url;
		this.requestType = requestType;
		this.context = context;
		this.cookieKey = cookieKey;
	}

    @Override
    public void deliverError(VolleyError volleyError) {
        Log.i(TAG,"请求错误-->" + volleyError.toString() + "==" + url);
        super.deliverError(volleyError);
    }

	@SuppressWarnings("rawtypes")
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			Map headers = response.headers;
			AdLog.info(TAG, "headers--> :" + headers.keySet().toString() + ", url=" + url);

			// Cookies are captured only from URLs containing "x.gif". A missing header passes
			// null, which AdManager.setCookies ignores.
			if(!TextUtils.isEmpty(url) && url.contains("x.gif")) {
				String cookieString = (String) headers.get("Set-Cookie");
				AdLog.error("Tag", "mika ********get cookies for server");

				if (cookieStore != null) {
					cookieStore.setCookies(cookieKey, cookieString);
				}
			}

			return Response.success(new String(response.data, "UTF-8"), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers;
		if (cookieStore != null) {
			headers = new HashMap();
			headers.put("User-Agent", cookieStore.getUserAgent());

			String cookie = cookieStore.getCookies(cookieKey);
			AdLog.error("tag", "mika ********will upload cookies, the key=" + cookieKey);

			headers.put("Cookie", cookie);
		} else {
			headers = super.getHeaders();
		}

		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> params = super.getParams();
		if(params != null) {
			return params;
		}
		return new HashMap<String, String>();
	}

	public void setCookieStore(AdCookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}


	@Override
	public String getUrl() {
		return super.getUrl();
	}

	@Override
	protected void deliverResponse(String response) {
		// The row is removed only on delivery. An error goes through deliverError() and leaves it in place.
		if (requestType == 2) {
            AdLog.error(TAG, "see 上报失败信息成功==" + url + "从数据库中移除！");
			AdDbManagerImpl.getInstance(context).removeUploadError(url);
		}
		super.deliverResponse(response);
	}
}
