package app.undo;

/**
 * No-op helpers for {@link HistoryListener}s.
 */
public abstract class HistoryListeners {

	/**
	 * Does nothing.
	 * 
	 * @param listener unused
	 */
	public static void doNothingOn(final HistoryListener listener) {
	}
	
	/**
	 * Does nothing.
	 * 
	 * @param listener unused
	 * @param command unused
	 * @param phase unused
	 */
	public static void doNothingNotify(final HistoryListener listener, final Command command, final ExecutionPhase phase) {
	}
}
