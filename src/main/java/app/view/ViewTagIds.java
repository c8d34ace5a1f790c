/*
 * Holds the view tag keys that ViewDisposal uses for holders and flags.
 */
package app.view;

public abstract class ViewTagIds {

  public static int holderTagId = R.id.idTagHolder;
  public static int flagTagId = R.id.idTagFlag;
}
