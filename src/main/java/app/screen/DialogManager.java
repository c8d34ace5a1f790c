package app.screen;

/**
 * Interface used for presenters to trigger
 * creation of new dialogs. Dialogs are provided
 * by {@link DialogPresenter} subclasses,
 * that are created and destroyed at runtime.
 *
 */
public interface DialogManager {

    /**
     * Shows the dialog provided by the location.
     *
     * The dialog will be shown immediately
     * (during the call to {@code show}).
     *
     * @param location dialog location
     */
    void show(LazyLocation location);

    /**
     * Registers a "dialog handler", which is bound
     * for the dialogs shown with {@link #showWithHandler}.
     *
     * @param handlerId handler Id, can be any integer value
     * @param handler instance of a handler
     */
    void registerHandler(int handlerId, Object handler);

    /**
     * Shows the dialog provided by the location, using
     * the registered handler.
     *
     * The dialog will be shown immediately
     * (during the call to {@code show}).
     *
     * @param handlerId handler Id
     * @param location dialog location
     */
    void showWithHandler(int handlerId, LazyLocation location);

    /**
     * Checks for any visible dialogs.
     * @return {@code true} if any dialogs are shown, {@code false} if not
     */
    boolean isShowing();
}
