package app.screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.flow.Presenter;
import app.flow.ViewBinder;

/**
 * Presenter for the dialog overlay.
 *
 * For a dialog presenter, only the {@link #createDialog()} method needs
 * to be implemented.
 *
 */
public abstract class DialogPresenter extends Presenter {

    /**
     * Called after the dialog is shown and recorded by the manager.
     */
    protected void onDialogCreated(Dialog dialog) {
    }

    protected void onDialogCancelled(DialogInterface dialog) {
    }

    public abstract Dialog createDialog();

    /**
     * Dialog presenters have no bound view, so binding or detaching one throws.
     */
    @Override
    protected final void onBindView(ViewBinder viewBinder, Bundle dialogState) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected final void onDetachView(ViewBinder viewBinder) {
        throw new UnsupportedOperationException();
    }
}
