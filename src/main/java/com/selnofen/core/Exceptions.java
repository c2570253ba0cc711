/*
 * Holder for the core's unchecked exception types; its private constructor keeps the holder itself
 * from being instantiated.
 */
package com.selnofen.core;

/**
 * Unchecked exceptions of the core.
 */
public final class Exceptions {

  private Exceptions() {
  }

  /**
   * Wraps a checked crypto failure.
   */
  public static class CryptoRuntimeException extends RuntimeException {
    public CryptoRuntimeException(Throwable cause) {
      super(cause);
    }
  }
}
