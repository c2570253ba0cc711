/*
 * Contract with paired encrypt and decrypt methods, one pair for String and one for byte[].
 */
package com.selnofen.core.security;

/**
 * Encrypts and decrypts strings and byte arrays.
 */
public interface TextCipher {

  String encrypt(String input);

  String decrypt(String input);

  byte[] encrypt(byte[] input);

  byte[] decrypt(byte[] encrypted);
}
