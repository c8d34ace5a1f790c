/*
 * Holds BACK_PRESSED, a string constant exposed as an Object key.
 */
package com.mimevel.screen;

public abstract class ScreenKeys {
  public static final Object BACK_PRESSED = "BACK_PRESSED";
}
