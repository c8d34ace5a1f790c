package app.undo;

public abstract class StackCompactors {
	
	/**
	 * Creates a stack compactor that keeps the latest command on top when it can merge
	 * and otherwise compacts the commands below it.
	 */
	public static StackCompactor latestFirstCompactor() {
		return commandStack -> mergeLatest(commandStack);
	}
	
	private static void mergeLatest(CommandStack stack) {

		// The top command and the one below need at least one more command beneath them before any
		// compaction is possible.
		if (stack.size() < 3) {
			return;
		}

		// take last pushed command
		Command command = stack.peek(0);
		// A top command that can still merge stays untouched on top, so it can absorb the next
		// command. Otherwise the commands below it are compacted.
		if (!MergeableCommands.canMerge(command, stack.peek(1))) {

			// pop the command temporarily
			stack.pop();

			// try a compaction now
			mergeOldest(stack);

			// push command again
			stack.push(command);
		}
	}
	
	/**
	 * Creates a stack compactor that merges the oldest occurring command.
	 */
	public static StackCompactor oldestFirstCompactor() {
		return commandStack -> mergeOldest(commandStack);
	}

	private static void mergeOldest(CommandStack stack) {

		// return if there are less than 2 commands in the stack
		if (stack.size() < 2) {
			return;
		}

		// take last pushed command
		Command command = stack.peek(0);
		// This call only tests whether a merge is possible. After the recursion, the merge is
		// computed again against the new predecessor.
		if (MergeableCommands.mergeWith(command, stack.peek(1)) == command) {
			return;
		}
		// pop last pushed command
		stack.dropTop(1);
		
		// we must check the new predecessor
		mergeOldest(stack);
		
		// try to merge with the predecessor
		if (stack.isEmpty()) {
			stack.push(command);
			return;
		}

		Command compacted = MergeableCommands.mergeWith(command, stack.peek(0));

		if (compacted == command) {
			// no merge, push the command back
			stack.push(command);
			return;
		}
		
		// remove the (merged) command
		stack.dropTop(1);

		// A null merge result means the two commands cancel out, so both are gone from the stack.
		if (compacted == null) {
			return;
		}

		// push the compacted command
		stack.push(compacted);
	}
	
}
