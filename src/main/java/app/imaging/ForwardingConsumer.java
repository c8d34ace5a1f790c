package app.imaging;

import checks.NullChecks;
import util.Receiver;

/** Forwards every accepted value to a listener. */
public class ForwardingConsumer implements Receiver {

    private Receiver listener;

    /** Sets the listener to forward the values to. */
    public void setListener(Receiver listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object val) {
        // A listener must be set before the first value arrives; the check enforces that order.
        NullChecks.checkNotNull(listener, "Listener is not set.");
        listener.accept(val);
    }
}
