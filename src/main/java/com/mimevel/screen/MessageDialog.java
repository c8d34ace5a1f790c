package com.mimevel.screen;

import app.inject.Named;
import app.inject.Inject;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.screen.DialogPresenter;
import app.inject.OptionalDependency;
import app.game.ResourceIds;

/**
 * A dialog that displays an alert; the title, message and action button text of this dialog
 * may be given both as strings or by resource IDs.
 *
 * The following keys are expected:
 *
 * <ul>
 *   <li>title (string) / titleResId (string resource, optional) - title
 *   <li>message (string) / messageResId (string resource, optional) - the
 *       message to display
 *   <li>actionButton (string) : actionButtonResId (string resource, optional) - the text of the action button (default: {@link ResourceIds#ok})
 * </ul>
 */
public class MessageDialog extends DialogPresenter {
  /**
   * Optional handler to invoke upon clicking the action button.
   */
  @Inject
  @Named("dgm:handler")
  @OptionalDependency
  private ConfirmListener listener;

  /**
   * Resolves a dialog text using a String or a resource id, without a default.
   */
  private CharSequence resolveTitle(String titleKey, String titleResIdKey) {
    // A default of 0 means no fallback. If neither key is set, the result is null and the dialog
    // gets no such text.
    return resolveText(titleKey, titleResIdKey, 0);
  }

  /**
   * Resolves the dialog text using a String or a resource id.
   */
  private CharSequence resolveText(String textKey, String textResIdKey, int defaultResId) {
    Bundle args = getArgs();

    // first, try to get a string argument
    final CharSequence title = args.getCharSequence(textKey);
    // A string argument takes precedence over a resource id under the other key.
    if (title != null) {
      return title;
    }

    // otherwise, fall back to resource id
    final int titleResId = args.getInt(textResIdKey, defaultResId);
    // 0 is never a valid resource id, so it means "no text".
    if (titleResId != 0) {
      return getResources().getText(titleResId);
    }

    // otherwise, no text
    return null;
  }

  private void onActionClicked(DialogInterface dialog, int which) {
        // The listener is optional; without one, clicking the button only closes the dialog.
        if (listener != null) {
          listener.onConfirmed();
        }
  }

  @Override
  public Dialog createDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(resolveTitle("title", "titleResId"));
    builder.setMessage(resolveTitle("message", "messageResId"));

    // The button falls back to ResourceIds.ok when neither key is given.
    CharSequence confirmText = resolveText("actionButton", "actionButtonResId", ResourceIds.ok);
    builder.setPositiveButton(confirmText, this::onActionClicked);
    return builder.create();
  }

  /**
   * Listener that is invoked when the action button is clicked.
   */
  public interface ConfirmListener {

    /**
     * Called when the action button is clicked.
     */
    void onConfirmed();
  }
}
