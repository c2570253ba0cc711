/*
 * A Volley request for JSON: Volley calls parseNetworkResponse on a worker thread to decode the
 * body into clazz, then deliverResponse passes the object to the listener. Failures go to the
 * error listener as a ParseError.
 */
package com.obnoro.tvbrowser.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.quamerio.lib.android.util.GsonUtil;

import java.io.UnsupportedEncodingException;

/**
 * A request whose JSON answer is bound to an object of the given class with Gson.
 */
public class ContentRequest<T> extends Request<T> {
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public ContentRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The cache headers are passed on so that Volley can cache the answer. An empty body
            // makes Gson return null, which reaches the listener as a null response.
            return Response.success(GsonUtil.getGson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley's default delivery calls this on the main thread.
        listener.onResponse(response);
    }
}
