package app.undo;

/**
 * A command that is aware of merging with its predecessors.
 */
public interface MergeableCommand extends Command {
	
	/**
	 * Checks if this command can merge with a given command.
	 * 
	 * @param other the command to be checked for a potential merge.
	 * 
	 * @return true if it can be merged on top.
	 */
	public abstract boolean canMergeWith(Command other);
	
	/**
	 * Merges on top of a given command if possible.
	 * 
	 * @param other the command to merge with.
	 * 
	 * @return the merged command or this command if no merge was possible.
	 */
	public abstract Command mergeWith(Command other);
}
