package com.mimevel.screen;

abstract class ScreenKeys {
  /**
   * Shared back-press token, typed as Object and not String.
   */
  static final Object BACK_PRESSED = "BACK_PRESSED";
}
