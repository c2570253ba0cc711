package crypto;

import com.selnofen.core.security.StringCipher;

import java.io.UnsupportedEncodingException;

public class CipherUtils {

	/**
	 * Encrypts text with key to Base64 through StringCipher. n is the key's length in bytes;
	 * StringCipher derives its key from a digest of the whole key string, so it needs no length.
	 */
	public static String encrypt(String text, String key, int n) throws UnsupportedEncodingException {
		return new StringCipher(key).encrypt(text);
	}
}
