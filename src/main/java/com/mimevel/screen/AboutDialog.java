/*
 * Builds the About dialog. A resource template is filled with the app name, the version name, a
 * formatted year range and a footer, then rendered as HTML with one OK button. Once the dialog is
 * created, its message view is set to follow links.
 */
package com.mimevel.screen;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.game.ResourceIds;
import app.screen.DialogPresenter;
import app.text.HtmlText;
import app.mimevel.util.VersionInfo;
import app.mimevel.util.YearRangeFormatter;

public class AboutDialog extends DialogPresenter {
    @Override
    public Dialog createDialog() {
        Context context = getContext();

        String name = getString(ResourceIds.appName);
        String versionName = VersionInfo.versionName(context);
        String years = YearRangeFormatter.formatRange(2009, 1716386747135L);
        String footer = getString(ResourceIds.aboutFooter);
        String msg = getFormattedString(ResourceIds.aboutMessage, name, versionName, years, footer);

        return new AlertDialog.Builder(context)
                .setMessage(HtmlText.fromHtml(msg))
                .setPositiveButton(ResourceIds.okButton, null)
                .create();
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        TextView messageView = dialog.findViewById(android.R.id.message);
        // Without this movement method, links in the HTML message would show but would not respond
        // to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
