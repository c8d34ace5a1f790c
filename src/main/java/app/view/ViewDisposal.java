package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.c0_2;
import androidx.core.view.d0_2;

import java.util.Iterator;

/** Manages {@link DisposableHolder}s attached to views as tags. */
public abstract class ViewDisposal {

  /**
   * Views store a DisposableHolder under this key and a Boolean under flagTagKey, so the two ids
   * must differ.
   */
  private static final int holderTagKey = ViewTagIds.holderTagId;
  private static final int flagTagKey = ViewTagIds.flagTagId;

  /** Disposes the holders of the views reached from the given view. */
  public static void cancelDescendants(View view) {
    // Views that had no holder get one attached here, so this call also tags them.
    for (Iterator<?> it = d0_2.a(view).iterator(); it.hasNext();) getOrCreateHolder((View) it.next()).dispose();
  }

  /** Disposes the holders of the views reached from the given view group. */
  public static void cancelChildren(ViewGroup viewGroup) {
    for (Iterator<?> it = c0_2.a(viewGroup).iterator(); it.hasNext();) getOrCreateHolder((View) it.next()).dispose();
  }

  /**
   * Creates and attaches a holder on first access, so later calls for the same view return the
   * same instance.
   */
  private static DisposableHolder getOrCreateHolder(View view) {
    DisposableHolder holder = (DisposableHolder)view.getTag(holderTagKey);
    if (holder == null) {
      holder = new DisposableHolder();
      view.setTag(holderTagKey, holder);
    }
    return holder;
  }

  /** Stores the given flag in the view's tags. */
  public static void setFlag(View view, boolean flag) {
    // Replaces any flag stored before for this view.
    view.setTag(flagTagKey, Boolean.valueOf(flag));
  }
}
