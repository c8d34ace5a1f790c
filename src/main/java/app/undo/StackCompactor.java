package app.undo;

/**
 * Compacts a command stack. 
 */
public interface StackCompactor {

	/**
	 * Applies a compactor procedure to a given stack.
	 * 
	 * @param stack the stack 
	 */
	public abstract void compact(CommandStack stack);
	
}
