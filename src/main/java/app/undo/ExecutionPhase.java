package app.undo;

/**
 * Denotes an execution phase for {@link HistoryListener}s.
 */
public enum ExecutionPhase {
	EXECUTE,
	UNDO,
	REDO;
	
	/**
	 * Returns whether this phase is forward.
	 */
	public boolean isForward() {
		// EXECUTE and REDO count as forward. Only UNDO is backward.
		return this != UNDO;
	}
}
