package app.message;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows Messages as Material Snackbars on an anchor view (the activity content). Errors show on a
 * red background, negative messages on an orange one, positive messages on a green one.
 */
public final class Messenger {
    private static final int LONG_DURATION_MILLIS = 5000;

    private final View anchor;

    public Messenger(View anchor) {
        this.anchor = anchor;
    }

    public void show(Message message) {
        CharSequence text = message.textRes != 0 ? anchor.getResources().getText(message.textRes) : message.text;
        int duration = message.dismissible ? Snackbar.LENGTH_INDEFINITE
                : message.brief ? Snackbar.LENGTH_SHORT
                : message.longDuration ? LONG_DURATION_MILLIS : Snackbar.LENGTH_LONG;
        Snackbar snackbar = Snackbar.make(anchor, text, duration);
        if (message.dismissible) {
            snackbar.setAction(android.R.string.ok, v -> { });
        }
        if (message.kind == Message.Kind.ERROR) {
            snackbar.setBackgroundTint(anchor.getResources().getColor(android.R.color.holo_red_dark, null));
        } else if (message.kind == Message.Kind.NEGATIVE) {
            snackbar.setBackgroundTint(anchor.getResources().getColor(android.R.color.holo_orange_dark, null));
        } else if (message.kind == Message.Kind.POSITIVE) {
            snackbar.setBackgroundTint(anchor.getResources().getColor(android.R.color.holo_green_dark, null));
        }
        snackbar.show();
    }
}
