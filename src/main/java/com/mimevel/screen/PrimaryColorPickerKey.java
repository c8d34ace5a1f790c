/*
 * Location that lazily builds a PrimaryColorPickerDialog with no arguments.
 */
package com.mimevel.screen;

import app.screen.LazyLocation;

public final class PrimaryColorPickerKey extends LazyLocation {
  public PrimaryColorPickerKey() {
    super(PrimaryColorPickerDialog::new);
  }
}
