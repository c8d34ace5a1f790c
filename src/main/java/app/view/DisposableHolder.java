package app.view;

import C4.n_2;

import androidx.appcompat.app.E_2;

import java.util.ArrayList;

/**
 * ViewDisposal creates one per view on first use and keeps it as a view tag.
 */
final class DisposableHolder {

  private final ArrayList<Object> listeners = new ArrayList<Object>();

  public void dispose() {
    int i = n_2.i(listeners);
    // Nothing is ever added to the list, so this branch is not reached.
    if (-1 < i) {
      E_2.a(listeners.get(i));
      throw null;
    }
  }
}
