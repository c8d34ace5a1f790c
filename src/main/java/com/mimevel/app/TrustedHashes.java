/*
 * Holds two fixed 40-character hexadecimal strings in a public static array; as an abstract class
 * it cannot be instantiated directly.
 */
package com.mimevel.app;

abstract class TrustedHashes {
  public static final String[] hashes = {
    "7409488807ad4369560f2bd2e05e1d7c3a228e80",
    "96df80c9ba448e8001c6efc2662f6f881f0456b0",
  };
}
