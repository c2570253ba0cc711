/*
 * Per-key cookie storage and the user agent that outgoing requests send.
 */
package app.ad.net;

public interface AdCookieStore {
	String getUserAgent();

	String getCookies(String key);

	void setCookies(String key, String cookies);
}
