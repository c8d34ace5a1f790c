package app.undo;

/**
 * Interface for receiving notifications about action history. 
 */
public interface HistoryListener {

	/**
	 * Notifies the listener after an execution.
	 * 
	 * @param command the command that has been executed
	 * @param phase the execution phase
	 */
	public abstract void afterExecution(Command command, ExecutionPhase phase);

	/**
	 * Notifies the listener before an execution.
	 * 
	 * @param command the command that is going to be executed
	 * @param phase the execution phase
	 */
	public default void beforeExecution(Command command, ExecutionPhase phase) {
	}

	/**
	 * Notifies the listener after all commands were moved to the redo stack.
	 */
	public default void onUndoAll() {
	}

}
