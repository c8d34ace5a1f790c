/*
 * Keeps a single popup view in a container. show removes any earlier view, lets the Positioner
 * take the new one, and adds it with the layout params the Positioner has just created.
 */
package app.popup;

import android.view.View;
import android.view.ViewGroup;

/** Shows one popup at a time in a container, placed by a {@link Positioner}. */
public final class PopupController {

    private final ViewGroup container;
    private final Positioner positioner;
    private View current;

    private PopupController(ViewGroup container, Positioner positioner) {
        this.container = container;
        this.positioner = positioner;
    }

    public void show(Popup.Builder builder) {
        if (current != null) container.removeView(current);
        current = builder.createView(container);
        // attach must run before addView, because attach creates the layoutParams that addView
        // uses.
        positioner.attach(container, current);
        container.addView(current, positioner.layoutParams);
        // Placement is posted to run later, after the view has been added to the container.
        container.post(positioner::updatePosition);
    }

    public static final class Builder {
        private ViewGroup container;
        private Positioner positioner;

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setPositioner(Positioner positioner) {
            this.positioner = positioner;
            return this;
        }

        public PopupController build() {
            return new PopupController(container, positioner);
        }
    }
}
