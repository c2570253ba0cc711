/*
 * Checks StringCipher on both sides: text and byte arrays come back through encrypt and decrypt, a
 * second instance built from the same key string decrypts too, a different key does not return the
 * text, and two encryptions of the same text differ. It also builds an empty BKS key store in
 * memory, Base64-encodes it and checks that createSslSocketFactory loads it with the right
 * password and throws IOException with a wrong one.
 */
package com.selnofen.core.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringCipherTest {

  @Test
  public void encryptThenDecryptGivesInputBackOnlyWithSameKey() {
    StringCipher cipher = new StringCipher("key one");
    // Non-ASCII characters check that the text survives the conversion to bytes and back.
    String text = "Hello, 世界 0123456789";
    String sealed = cipher.encrypt(text);
    assertNotEquals(text, sealed);
    assertEquals(text, cipher.decrypt(sealed));
    assertEquals(text, new StringCipher("key one").decrypt(sealed));

    // Covers zero, 255 and the values between, for the byte-array overloads.
    byte[] bytes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, (byte) 255};
    assertArrayEquals(bytes, cipher.decrypt(cipher.encrypt(bytes)));

    String other;
    // A wrong key may throw or yield other text; both pass as long as the original is not
    // returned.
    try {
      other = new StringCipher("key two").decrypt(sealed);
    } catch (RuntimeException e) {
      other = null;
    }
    assertNotEquals(text, other);
  }

  @Test
  public void sameTextEncryptsDifferentlyEachTime() {
    StringCipher cipher = new StringCipher("key one");
    String first = cipher.encrypt("00:11:22:33:44:55");
    String second = cipher.encrypt("00:11:22:33:44:55");
    // Different output each time means every call adds something random, yet each result still
    // decrypts.
    assertNotEquals(first, second);
    assertEquals("00:11:22:33:44:55", cipher.decrypt(second));
  }

  @Test
  public void createSslSocketFactoryFromBase64KeyStore() throws Exception {
    // BKS: Android's key store type, which the method loads
    char[] password = "secret".toCharArray();
    KeyStore ks = KeyStore.getInstance("BKS");
    // Loading from null creates an empty store, which is then saved under the password and
    // encoded.
    ks.load(null, password);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ks.store(out, password);
    String store = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

    SSLSocketFactory factory = StringCipher.createSslSocketFactory(store, password);
    // An unconnected socket is enough to show the factory was built.
    assertNotNull(factory.createSocket());

    try {
      // KeyStore.load reports a wrong password as an IOException, which is the exception expected
      // here.
      StringCipher.createSslSocketFactory(store, "wrong".toCharArray());
      fail("wrong key store password accepted");
    } catch (IOException expected) {
    }
  }
}
