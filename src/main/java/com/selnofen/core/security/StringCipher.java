/*
 * Turns a key string into a secret key through a message digest, then encrypts and decrypts byte
 * arrays and strings with a fresh Cipher per call, and also builds an SSLSocketFactory from a
 * Base64 key store. Class, method, algorithm and charset names are rebuilt at run time by
 * decodeString from the static stringTable, and most library calls go through reflection with
 * those names. The static block must fill stringTable before any decodeString call. The only
 * instance state is keySpec, fixed in the constructor and read by encrypt and decrypt. The string
 * forms wrap the byte forms in Base64.
 */
package com.selnofen.core.security;

import android.util.Base64;

import com.selnofen.core.Exceptions.CryptoRuntimeException;
import com.selnofen.core.log.AnalyticsLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Encrypts and decrypts strings and byte arrays with a key derived from a digest
 * of the given key string; each message gets a random IV, sent ahead of its ciphertext.
 */
public class StringCipher implements TextCipher {

  /**
   * Set once in the constructor and only read afterwards; encrypt and decrypt each build their own
   * Cipher, so the key is the only state that calls on one instance share.
   */
  private final SecretKeySpec keySpec;

  /**
   * @param encryptionKey - key material; its digest becomes the secret key
   */
  public StringCipher(String encryptionKey) {
    // The inner catches wrap GeneralSecurityException and UnsupportedEncodingException in
    // CryptoRuntimeException; any other throwable, checked or not, leaves unchanged through
    // sneakyThrow.
    try {
      try {
        String algorithm = decodeString((byte) (stringTable[236]), (byte) (stringTable[236] & 249), (short) 186);
        Cipher cipher;
        try {
          // Resolves a class and a one-String static method by decoded names, invokes it with the
          // algorithm and casts the result to Cipher; if this fails, the constructor fails before
          // keySpec is set.
          cipher = (Cipher) Class.forName(decodeString((byte) (stringTable[150] - 1), (byte) (stringTable[52]), (short) (stringTable[52] | 0x10b))).getMethod(decodeString((byte) 56, (byte) (stringTable[33]), (short) (stringTable[4])), String.class).invoke(null, new Object[]{algorithm});
        } catch (Throwable th) {
          // Reflection wraps a failure of the called method in InvocationTargetException, so
          // getCause rethrows the real exception; a throwable with no cause makes this throw null,
          // which the JVM turns into a NullPointerException.
          throw th.getCause();
        }
        keySpec = deriveKey(encryptionKey);
      } catch (GeneralSecurityException e) {
        throw new CryptoRuntimeException(e);
      } catch (UnsupportedEncodingException e) {
        throw new CryptoRuntimeException(e);
      }
    } catch (Throwable undeclared) {
      // sneakyThrow never returns; the throw keyword only tells the compiler that control cannot
      // continue.
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Builds a random IV of the cipher's block size.
   */
  protected IvParameterSpec createIvSpec(Cipher cipher) {
    try {
      // The IV is exactly one block long; decrypt depends on this, reading back getBlockSize()
      // bytes as the IV.
      byte[] ivAsBytes = new byte[cipher.getBlockSize()];
      // A new random IV per call makes the same input encrypt to different output each time.
      new SecureRandom().nextBytes(ivAsBytes);
      offset = (cursor + 105) % 128;
      try {
        // Built through a one-byte[] constructor of a decoded class and cast to IvParameterSpec;
        // encrypt later reads the bytes back with getIV.
        return (IvParameterSpec) Class.forName(decodeString((byte) (stringTable[47]), (byte) (stringTable[52]), (short) (stringTable[52] | 0xf3))).getDeclaredConstructor(byte[].class).newInstance(new Object[]{ivAsBytes});
      } catch (Throwable th) {
        throw th.getCause();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Builds the secret key from the digest of the given key string.
   */
  protected SecretKeySpec deriveKey(String encryptionKey) throws UnsupportedEncodingException {
    // Uses the same decodeString arguments as the Cipher lookups, so the key carries the same
    // algorithm name the cipher is created with; the key is as long as the digest output.
    return new SecretKeySpec(hashKey(encryptionKey), decodeString((byte) (stringTable[236]), (byte) (stringTable[236] & 249), (short) 186));
  }

  /**
   * Creates a digest of the input string.
   */
  protected byte[] hashKey(String encryptionKey) throws UnsupportedEncodingException {
    try {
      String algorithm = decodeString((byte) 60, (byte) (0 - stringTable[41]), (short) (stringTable[24]));
      cursor = (offset + 79) % 128;
      MessageDigest sha;
      try {
        // The digest comes from a static one-String method of a decoded class; reset clears any
        // prior state, and the whole key is hashed in a single call below.
        sha = (MessageDigest) Class.forName(decodeString((byte) (stringTable[208]), (byte) (stringTable[52]), (short) (stringTable[52] | 0x147))).getMethod(decodeString((byte) 56, (byte) (stringTable[33]), (short) (stringTable[4])), String.class).invoke(null, new Object[]{algorithm});
      } catch (Throwable th) {
        throw th.getCause();
      }
      sha.reset();
      // The charset name uses the same decodeString arguments as encrypt(String) and
      // decrypt(String), so all three use one charset; a null key throws NullPointerException
      // here, passed on by sneakyThrow.
      byte[] keyBytes = encryptionKey.getBytes(decodeString((byte) (stringTable[16] - 1), (byte) (stringTable[174]), (short) 132));
      try {
        // Invokes a byte[]-taking method of the digest with the key bytes; its byte[] result is
        // the raw key.
        return (byte[]) Class.forName(decodeString((byte) (stringTable[208]), (byte) (stringTable[52]), (short) (stringTable[52] | 0x147))).getMethod(decodeString((byte) 61, (byte) (stringTable[97]), (short) 211), byte[].class).invoke(sha, new Object[]{keyBytes});
      } catch (Throwable th) {
        throw th.getCause();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Encodes with NO_WRAP, so the text has no line breaks and matches the NO_WRAP decode in
   * decrypt(String); a null input throws NullPointerException, which is not caught here.
   */
  @Override
  public String encrypt(String input) {
    try {
      String encoded = Base64.encodeToString(encrypt(input.getBytes(decodeString((byte) (stringTable[16] - 1), (byte) (stringTable[174]), (short) 132))), Base64.NO_WRAP);
      decodeString((byte) (stringTable[170]), (byte) (stringTable[26]), (short) (stringTable[215]));
      return encoded;
    } catch (UnsupportedEncodingException e) {
      throw new CryptoRuntimeException(e);
    }
  }

  @Override
  public String decrypt(String input) {
    // Decoding runs outside the try, so malformed Base64 surfaces as the decoder's own exception,
    // not as CryptoRuntimeException.
    byte[] raw = Base64.decode(input, Base64.NO_WRAP);
    try {
      return new String(decrypt(raw), decodeString((byte) (stringTable[16] - 1), (byte) (stringTable[174]), (short) 132));

    } catch (UnsupportedEncodingException e) {
      throw new CryptoRuntimeException(e);
    } catch (NullPointerException e) {
      throw new CryptoRuntimeException(e);
    }
  }

  /**
   * Encrypts the input byte[]; the result is the IV followed by the ciphertext.
   */
  @Override
  public byte[] encrypt(byte[] input) {
    try {
      try {
        String algorithm = decodeString((byte) (stringTable[236]), (byte) (stringTable[236] & 249), (short) 186);
        Cipher cipher;
        try {
          cipher = (Cipher) Class.forName(decodeString((byte) (stringTable[150] - 1), (byte) (stringTable[52]), (short) (stringTable[52] | 0x10b))).getMethod(decodeString((byte) 56, (byte) (stringTable[33]), (short) (stringTable[4])), String.class).invoke(null, new Object[]{algorithm});
        } catch (Throwable th) {
          throw th.getCause();
        }
        IvParameterSpec ivSpec = createIvSpec(cipher);
        // The Cipher is new on each call, so this init never touches another call's cipher.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] sealed = runCipher(cipher, input);
        // copyOf copies the IV and zero-pads to the full length, then arraycopy fills the tail; an
        // 8-byte IV and 24 sealed bytes give a 32-byte message with the ciphertext at positions 8
        // to 31.
        byte[] message = Arrays.copyOf(ivSpec.getIV(), ivSpec.getIV().length + sealed.length);
        System.arraycopy(sealed, 0, message, ivSpec.getIV().length, sealed.length);
        return message;
      } catch (NullPointerException e) {
        throw new CryptoRuntimeException(e);
      } catch (NoSuchPaddingException e) {
        throw new CryptoRuntimeException(e);
      } catch (InvalidAlgorithmParameterException e) {
        throw new CryptoRuntimeException(e);
      } catch (NoSuchAlgorithmException e) {
        throw new CryptoRuntimeException(e);
      } catch (InvalidKeyException e) {
        throw new CryptoRuntimeException(e);
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Decrypts the input byte[]: the IV that encrypt put ahead of the ciphertext, then the ciphertext.
   */
  @Override
  public byte[] decrypt(byte[] encrypted) {
    try {
      try {
        String algorithm = decodeString((byte) (stringTable[236]), (byte) (stringTable[236] & 249), (short) 186);
        Cipher cipher;
        try {
          cipher = (Cipher) Class.forName(decodeString((byte) (stringTable[150] - 1), (byte) (stringTable[52]), (short) (stringTable[52] | 0x10b))).getMethod(decodeString((byte) 56, (byte) (stringTable[33]), (short) (stringTable[4])), String.class).invoke(null, new Object[]{algorithm});
        } catch (Throwable th) {
          throw th.getCause();
        }
        // The IV length is not stored in the message, so it must equal the one-block IV that
        // createIvSpec made when encrypting.
        int ivLength = cipher.getBlockSize();
        // Input shorter than one block is zero-padded by copyOf, but copyOfRange below then starts
        // past the end and throws, so such input fails before decryption.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(Arrays.copyOf(encrypted, ivLength)));
        return runCipher(cipher, Arrays.copyOfRange(encrypted, ivLength, encrypted.length));
      } catch (NullPointerException e) {
        throw new CryptoRuntimeException(e);
      } catch (NoSuchPaddingException e) {
        throw new CryptoRuntimeException(e);
      } catch (InvalidAlgorithmParameterException e) {
        throw new CryptoRuntimeException(e);
      } catch (NoSuchAlgorithmException e) {
        throw new CryptoRuntimeException(e);
      } catch (InvalidKeyException e) {
        throw new CryptoRuntimeException(e);
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Runs the already initialized cipher over the input.
   */
  private static byte[] runCipher(Cipher cipherInstance, byte[] input) throws Throwable {
    cursor = (offset + 13) % 128;
    try {
      // Invokes a byte[]-taking method of the decoded Cipher class on the initialized cipher;
      // encrypt and decrypt both process their whole input through this single call.
      return (byte[]) Class.forName(decodeString((byte) (stringTable[150] - 1), (byte) (stringTable[52]), (short) (stringTable[52] | 0x10b))).getMethod(decodeString((byte) 60, (byte) (stringTable[97]), (short) 249), byte[].class).invoke(cipherInstance, new Object[]{input});
    } catch (Throwable th) {
      try {
        // A cause that is an Exception, including the NullPointerException from throwing a null
        // cause, is wrapped in CryptoRuntimeException; an Error passes on unchanged.
        throw th.getCause();
      } catch (Exception e) {
        if (input != null) {
          decodeString((byte) (stringTable[52]), (byte) (stringTable[69]), (short) (stringTable[69] | 0x68));
          cursor = (offset + 79) % 128;
        }
        throw new CryptoRuntimeException(e);
      }
    }
  }

  /**
   * Builds an SSLSocketFactory whose trust managers come from the given
   * Base64-encoded key store.
   *
   * @param base64Store   - Base64-encoded key store.
   * @param ksPassword    - password of the key store.
   * @return an SSLSocketFactory backed by the key store's trust managers
   * @throws java.io.IOException
   * @throws java.security.KeyStoreException
   * @throws java.security.NoSuchAlgorithmException
   * @throws java.security.cert.CertificateException
   */

  public static SSLSocketFactory createSslSocketFactory(String base64Store, char[] ksPassword) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    try {
      // The key store type name takes seed as one input, so seed must already hold the value set
      // in initStringTable.
      final KeyStore ks = KeyStore.getInstance(decodeString((byte) (seed & 464), (byte) (stringTable[208]), (short) 128));

      // Decode the key store
      byte[] certificateBytes = Base64.decode(base64Store, Base64.DEFAULT);
      // The store is read from memory; the stream is closed in finally even when load throws, for
      // example on a wrong password.
      InputStream certificateInputStream = new ByteArrayInputStream(certificateBytes);

      // Load the key store with the given password
      try {
        ks.load(certificateInputStream, ksPassword);
      } finally {
        certificateInputStream.close();
      }

      Object instanceArgument;
      try {
        // A static no-argument method of a decoded class supplies the argument for the next call;
        // null as the parameter list to getMethod and as arguments to invoke means no parameters.
        instanceArgument = Class.forName(decodeString((byte) (stringTable[47]), (byte) (stringTable[52]), (short) (stringTable[52] | 0xa4))).getMethod(decodeString((byte) (stringTable[150] - 1), (byte) (stringTable[33]), (short) 206), null).invoke(null, null);
      } catch (Throwable th) {
        throw th.getCause();
      }

      cursor = (offset + 89) % 128;
      Object managerFactory;
      try {
        // The earlier result goes to a static one-String method of the same class; invoke accepts
        // it only if it is a String at run time.
        managerFactory = Class.forName(decodeString((byte) (stringTable[47]), (byte) (stringTable[52]), (short) (stringTable[52] | 0xa4))).getMethod(decodeString((byte) 56, (byte) (stringTable[33]), (short) (stringTable[4])), String.class).invoke(null, new Object[]{instanceArgument});
      } catch (Throwable th) {
        throw th.getCause();
      }
      try {
        // Passes the already loaded key store to the factory object through a method taking
        // KeyStore, before any trust managers are read from that object.
        Class.forName(decodeString((byte) (stringTable[47]), (byte) (stringTable[52]), (short) (stringTable[52] | 0xa4))).getMethod(decodeString((byte) (stringTable[16]), (byte) (stringTable[14]), (short) (stringTable[14] | 0xa6)), KeyStore.class).invoke(managerFactory, new Object[]{ks});
      } catch (Throwable th) {
        throw th.getCause();
      }

      String contextArgument = decodeString((byte) (seed & 464), (byte) (stringTable[6]), (short) 188);
      Object context;
      try {
        // A second decoded class supplies the context object through a static one-String method.
        context = Class.forName(decodeString((byte) (0 - stringTable[21]), (byte) (stringTable[52]), (short) (stringTable[52] | 0x15e))).getMethod(decodeString((byte) 56, (byte) (stringTable[33]), (short) (stringTable[4])), String.class).invoke(null, new Object[]{contextArgument});
      } catch (Throwable th) {
        throw th.getCause();
      }

      cursor = (offset + 93) % 128;
      Object trustManagers;
      try {
        // A no-argument method of the factory object yields the trust managers handed to the
        // context below.
        trustManagers = Class.forName(decodeString((byte) (stringTable[47]), (byte) (stringTable[52]), (short) (stringTable[52] | 0xa4))).getMethod(decodeString((byte) (stringTable[2]), (byte) (stringTable[33]), (short) (stringTable[52])), null).invoke(managerFactory, null);
      } catch (Throwable th) {
        throw th.getCause();
      }
      offset = (cursor + 51) % 128;
      try {
        // Key managers and the SecureRandom are passed as null; only the trust managers from the
        // key store are supplied.
        Object[] initArguments = new Object[]{null, trustManagers, null};
        Class.forName(decodeString((byte) (0 - stringTable[21]), (byte) (stringTable[52]), (short) (stringTable[52] | 0x15e))).getMethod(decodeString((byte) (stringTable[16]), (byte) (stringTable[14]), (short) (stringTable[14] | 0xa6)), KeyManager[].class, TrustManager[].class, SecureRandom.class).invoke(context, initArguments);
      } catch (Throwable th) {
        throw th.getCause();
      }
      offset = (cursor + 95) % 128;
      try {
        // The socket factory is read only after the init call above has run on the same context.
        return (SSLSocketFactory) Class.forName(decodeString((byte) (0 - stringTable[21]), (byte) (stringTable[52]), (short) (stringTable[52] | 0x15e))).getMethod(decodeString((byte) (stringTable[2]), (byte) (stringTable[33]), (short) ((seed | 24))), null).invoke(context, null);
      } catch (Throwable th) {
        throw th.getCause();
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Declared above the static block, so this null initializer runs first and initStringTable then
   * fills the table; in the reverse textual order the null would overwrite it.
   */
  private static byte[] stringTable = null;
  /**
   * Set in initStringTable and mixed into some decodeString arguments, so it must be set before
   * those calls.
   */
  private static int seed;
  private static int cursor;
  private static int offset;

  /**
   * Decodes a string from the string table; class, method and algorithm names
   * are resolved through it at runtime.
   */
  private static String decodeString(byte value, byte mask, short mask2) {
    // Output length is 67 minus value, so value must be below 67: at 67 the write to charData[0]
    // fails, and above it the array size is negative.
    int length = 67 - value;
    byte[] bytes = stringTable;
    byte[] charData = new byte[length];
    int last = length - 1;
    // The first byte is 106 minus mask and reading starts at index 354 minus mask2; the loop reads
    // exactly length - 1 entries from there, which must all lie inside stringTable.
    int current = 106 - mask;
    int index = 354 - mask2;
    int i = 0;
    while (true) {
      charData[i] = (byte) current;
      if (i == last) {
        // This constructor with high byte 0 maps each byte to a char from 0 to 255, negative bytes
        // landing in 128 to 255; intern makes equal results share one instance.
        return new String(charData, 0).intern();
      }
      byte delta = bytes[index];
      i++;
      cursor = (offset + 77) % 128;
      index++;
      // Each next byte is the previous one minus the table entry plus one; a current value of 100
      // and an entry of 3 give 98.
      current = current - delta + 1;
      cursor = (offset + 21) % 128;
    }
  }

  /**
   * Called only from the static block, which assigns the table and seed before any decodeString
   * call can run.
   */
  private static void initStringTable() {
    stringTable = new byte[]{68, 44, 51, 118, 10, -20, 22, -22, 75, -63, 10, -14, 71, -68, 1, 8, 63, -36, 1, 8, 10, -43, 2, -5, 16, -18, 5, 10, -20, 22, 52, -68, 15, 3, -17, 4, 10, -10, -4, 76, -30, -23, -13, 1, 19, -5, 3, 34, -36, 3, 3, -13, 0, -5, 9, -14, 3, 2, 16, -11, -12, 5, 13, 2, 4, -14, 18, -14, 8, 7, -3, 7, -14, 19, -13, 10, -12, 12, 8, -19, 16, -2, 2, 8, -2, -14, 14, 10, -20, 22, -22, 75, -52, -14, -6, 10, -3, 6, 66, -20, -37, -6, 9, 4, -12, -10, 42, -34, -4, 14, -10, 10, -20, 22, -22, 75, -52, -14, -6, 10, -3, 6, 66, -68, 4, 12, 3, 54, -26, -44, 39, -16, -16, 18, -11, 9, -14, 16, -12, 32, -28, 12, 3, -4, 3, 3, -13, 0, 3, -14, 49, -32, 0, 6, -19, 10, -7, 52, -42, 6, -7, -2, 10, -10, 13, -4, 9, -6, -3, -13, 37, -19, 2, 0, 21, -32, 6, 9, -15, 31, -26, -16, -2, 1, -4, -4, 8, -4, 6, -10, 10, -20, 22, -22, 75, -63, 10, -14, 71, -68, 1, 8, 63, -37, -29, -2, 3, 0, 40, -19, -12, 14, -5, 3, -12, 45, -26, -1, -16, 6, -2, -6, 2, 15, 26, -10, -8, -7, 3, -14, 34, -27, 13, -7, 7, -14, 47, -26, -1, -16, 6, -2, -6, -11, 2, -7, 18, -12, -1, 77, 0, 10, -12, 14, -68, -12, 1, 4, -2, 83, -86, 15, -10, 13, 73, -47, -33, 4, 13, -1, -13, 1, 15, -13, 84, -83, 13, 4, 70, -65, -22, 6, 16, -13, 84, -72, -4, 79, -72, -4, -1, -4, 2, 85, -65, -18, 16, 1, 2, -12, 69, 15, -82, 11, -16, 22, 44, 22, -77, -8, 12, -14, -6, 10, -3, 77, 0, 10, -12, 14, -68, -8, 12, -14, -6, 10, -3, 16, 2, 69, -85, 22, -10, -8, 17, 44, 22, -77, 12, 8, 21, -4, -2, 0, 3, -14, 44, -36, -4, 0, 20, -12, 12, -1, 3, -14, 33, -29, -2, 3, 0, 40, -19, -12, 14, -5, 3, -12, 0};
    seed = 102;
  }

  /**
   * Rethrows any throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at each call site, so a checked exception is rethrown
    // without a throws clause; the cast is erased, so the original object is thrown as is.
    throw (T) thrown;
  }

  static {
    // Class initialization finishes before any method of the class can run, so decodeString always
    // sees the filled table.
    initStringTable();
    cursor = 0;
    offset = 1;
    // Creates an AnalyticsLog once per class initialization and keeps no reference to it.
    new AnalyticsLog();
  }

}
