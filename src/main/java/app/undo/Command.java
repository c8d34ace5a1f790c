package app.undo;

/**
 * History calls canExecute before execute and leaves both stacks and the listeners untouched when
 * it returns false.
 */
public interface Command {

	/**
	 * Returns whether this command can execute on a given target.
	 * 
	 * @param target the target to check
	 */
	public abstract boolean canExecute(Object target);

	/**
	 * Undoes this command.
	 *  
	 * @param target the target of this command
	 */
	public abstract void undo(Object target);

	/**
	 * Re-executes this command after undo.
	 *  
	 * @param target the target of this command
	 */
	public abstract void redo(Object target);

	/**
	 * Executes this command.
	 * 
	 * @param target the target of this command
	 */
	public abstract void execute(Object target);
}
