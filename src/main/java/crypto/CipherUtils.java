/*
 * Static entry point that builds a new StringCipher from the key on every call, so no cipher state
 * is kept between calls.
 */
package crypto;

import com.selnofen.core.security.StringCipher;

import java.io.UnsupportedEncodingException;

public class CipherUtils {

	/**
	 * Encrypts text with key to Base64 through StringCipher. keyLength is the key's length in bytes;
	 * StringCipher derives its key from a digest of the whole key string, so it needs no length.
	 */
	public static String encrypt(String text, String key, int keyLength) throws UnsupportedEncodingException {
		return new StringCipher(key).encrypt(text);
	}
}
