/*
 * Shows a notice made of the string resources listed by the PuzzleOption passed as the "notice"
 * argument. A tap outside the dialog does not close it, and the single button dismisses it.
 */
package com.mimevel.screen;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import app.game.PuzzleOption;
import app.game.ResourceIds;
import app.screen.DialogPresenter;
import app.text.TextBuilder;
import app.text.HtmlText;

public class NoticeDialog extends DialogPresenter {

  @Override
  public Dialog createDialog() {
    var noticeId = getArgs().getSerializable("notice");
    // The argument must be a PuzzleOption, or the cast throws.
    var resourceIds = ((PuzzleOption) noticeId).getResourceIds();
    var noticeText = buildNoticeText(resourceIds);

    var builder = new AlertDialog.Builder(getContext());
    builder.setMessage(noticeText);
    builder.setPositiveButton(ResourceIds.notice_dismiss, null);

    var dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  private CharSequence buildNoticeText(int[] ids) {
    var builder = new TextBuilder();
    for (int id : ids) {
      // The blank-line separator goes only between paragraphs and never before the first one.
      if (!builder.isEmpty())
        builder.append("\n\n");
      // Each string resource is parsed as HTML, so markup in it is rendered as formatting.
      builder.append(HtmlText.fromHtml(getString(id)));
    }
    return builder.build();
  }
}
