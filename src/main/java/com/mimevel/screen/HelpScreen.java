package com.mimevel.screen;

import app.screen.LazyLocation;

public final class HelpScreen extends LazyLocation {
  public HelpScreen() {
    super(PrimaryColorPickerDialog::new);
  }
}
