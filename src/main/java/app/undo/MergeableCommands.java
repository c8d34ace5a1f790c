/*
 * Static helpers that merge only when the command implements MergeableCommand; any other command
 * never merges.
 */
package app.undo;

public abstract class MergeableCommands {

	public static boolean wouldMerge(MergeableCommand command0, Command command1) {
		// Any result other than the same instance counts as a merge, null included.
		return command0.mergeWith(command1) != command0;
	}
	
	public static boolean canMerge(Command command0, Command command1) {
		return command0 instanceof MergeableCommand && ((MergeableCommand) command0).canMergeWith(command1);
	}
	
	public static Command mergeWith(Command command, Command predecessor) {
		return command instanceof MergeableCommand ? ((MergeableCommand) command).mergeWith(predecessor) : command;
	}
}
