/*
 * Lazily provides a view and may return null while it doesn't exist yet; Tooltip then retries on
 * later parent layouts.
 */
package app.tooltip;

import android.view.View;

public interface ViewSupplier {
    View getView();
}
