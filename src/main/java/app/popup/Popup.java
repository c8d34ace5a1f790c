package app.popup;

import android.view.View;
import android.view.ViewGroup;

/** A popup shown over a container by a {@link PopupController}. */
public final class Popup {

    private Popup() {
    }

    /** Makes the popup's view. */
    public abstract static class Builder {
        protected abstract View createView(ViewGroup container);
    }
}
