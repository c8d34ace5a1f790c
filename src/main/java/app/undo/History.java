package app.undo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger;
import logging.LoggerFactory;
import app.memento.MementoHandler;
import app.memento.Mementos;

public abstract class History {

	private static final Logger LOG = LoggerFactory.getLogger("History");
	
	/**
	 * Undo is written before redo. readMemento must read the two stacks in the same order.
	 */
	private static final MementoHandler MEMENTO_CODEC = new MementoHandler(1) {

		public void readMemento(DataInput in, int version, History target) throws IOException {
			final History history = target;
			history.undoStackOf().read(in);
			history.redoStackOf().read(in);
		}

		public void clearMemento(int version, History target) {
			final History history = target;
			history.clear();
		}

		public void writeMemento(DataOutput out, History target) throws IOException {
			final History history = target;
			history.undoStackOf().write(out);
			history.redoStackOf().write(out);
		}

		@Override
		public void restoreState(DataInput in, int version, Object target) throws IOException {
			this.readMemento(in, version, (History) target);
		}

		@Override
		public void onInvalidVersion(int version, Object target) {
			this.clearMemento(version, (History) target);
		}

		@Override
		public void saveState(DataOutput out, Object target) throws IOException {
			this.writeMemento(out, (History) target);
		}
	};
	
	private final CommandRegistry registry;
	/**
	 * The copy-on-write list lets listeners add or remove listeners during a notification. Each
	 * loop then iterates over a snapshot.
	 */
	private final CopyOnWriteArrayList<HistoryListener> listeners;
	private final CommandStack undoStack;
	private final CommandStack redoStack;
	private final Object target;
	private final StackCompactor secondaryCompactor;
	private final StackCompactor compactor;
	
	/**
	 * Creates a new command history.
	 * 
	 * @param target the target of the commands
	 * @param primaryStackCompactor the compactor for the undo stack
	 * @param secondaryStackCompactor the secondary compactor
	 */
	public History(Object target, StackCompactor primaryStackCompactor, StackCompactor secondaryStackCompactor) {
		this.registry = new CommandRegistry();
		this.listeners = new CopyOnWriteArrayList<>();
		this.undoStack = new CommandStack(registry);
		this.redoStack = new CommandStack(registry);
		this.target = target;
		this.compactor = primaryStackCompactor;
		this.secondaryCompactor = secondaryStackCompactor;
	}
	
	private CommandStack redoStackOf() {
		return redoStack;
	}

	private CommandStack undoStackOf() {
		return undoStack;
	}

	/**
	 * Adds a history listener to this history
	 */
	public void addListener(HistoryListener listener) {
		// A listener added twice is still notified only once.
		listeners.addIfAbsent(listener);
	}
	
	/**
	 * Can this history redo? Checks whether there is at least one command in the
	 * redostack.
	 */
	public boolean canRedo() {
		return !redoStack.isEmpty();
	}
	
	/**
	 * Can this history undo? Checks whether there is at least one command in the
	 * undostack.
	 */
	public boolean canUndo() {
		return !undoStack.isEmpty();
	}

	/**
	 * Clears both stacks.
	 *
	 */
	public void clear() {
		undoStack.clear();
		redoStack.clear();
	}
	
	/**
	 * Executes a command.
	 * 
	 * @param command the command to be executed
	 * @return true if execution was successful; otherwise false.
	 */
	public boolean execute(Command command) {
		
		// A command that cannot execute produces no listener calls and no stack changes, and the
		// method returns false.
		if (!command.canExecute(target)) {
			return false;
		}

		// notify the listeners
		for (HistoryListener listener : listeners) {
			listener.beforeExecution(command, ExecutionPhase.EXECUTE);
		}

		// do the actual job
		command.execute(target);
		
		// push to the undo stack
		undoStack.push(command);
		
		// minimize the number of commands when needed
		compactor.compact(undoStack);
		
		// clear the redo stack
		redoStack.clear();
		
		// notify the listeners
		for (HistoryListener listener : listeners) {
			// By this point the command has run and been pushed and compacted. The redo stack has
			// also been cleared, because a new command invalidates previously undone ones.
			listener.afterExecution(command, ExecutionPhase.EXECUTE);
		}

		return true;
	}
	
	/**
	 * Redoes a command.
	 * 
	 * @return true if the redo was successful. If the redo stack is empty, redo is not possible in this occasion.
	 */
	public boolean redo() {
		if (redoStack.isEmpty()) {
			return false;
		}

		Command command = redoStack.pop();
		// The command moves to the undo stack before listeners are told, so they already see the
		// updated stacks. Redo does not compact.
		undoStack.push(command);

		// notify the listeners
		for (HistoryListener listener : listeners) {
			listener.beforeExecution(command, ExecutionPhase.REDO);
		}

		command.redo(target);
		
		// notify the listeners
		for (HistoryListener listener : listeners) {
			listener.afterExecution(command, ExecutionPhase.REDO);
		}

		return true;
	}
	
	/**
	 * Registers a command class with its id and codec.
	 */
	public void register(int id, Class<? extends Command> clazz, CommandCodec codec) {
		registry.register(id, clazz, codec);
	}
	
	/**
	 * Removes a history listener from this history.
	 */
	public void removeListener(HistoryListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Restores the given memento.
	 */
	public boolean restore(byte[] memento) {
		// Null is what saveState returns when both stacks are empty, so restoring it means
		// clearing.
		if (memento == null) {
			clear();
			return true;
		}

		return Mementos.restoreCompressed(this, MEMENTO_CODEC, memento);
	}
	
	/**
	 * Moves all commands from the undo stack to the redo stack and notifies the listeners.
	 */
	public boolean undoAll() {
		if (undoStack.isEmpty()) {
			return false;
		}

		// clear the redo stack
		redoStack.clear();

		// transfer from undo to redo
		while (!undoStack.isEmpty()) {
			// Popping reverses the order. Undo [a, b, c] becomes redo [c, b, a] with a on top, so
			// the next redo replays the oldest command first.
			Command command = undoStack.pop();
			redoStack.push(command);
		}

		// notify the listeners
		for (HistoryListener listener : listeners) {
			// Commands are only moved here. undo is not called on any command, and listeners get
			// onUndoAll instead of per-command events.
			listener.onUndoAll();
		}

		return true;
	}
	
	/**
	 * Saves the state of the history for later restoration.
	 */
	public byte[] saveState() {
		// return null in case we don't have to save anything
		if (undoStack.isEmpty() && redoStack.isEmpty()) {
			// Both stacks are empty, so there is nothing to save. restore(null) reverses this by
			// clearing.
			return null;
		}

		byte[] array = Mementos.saveCompressed(this, MEMENTO_CODEC);
		LOG.debug("History memento size: {}", array.length);
		return array;
	}
	
	/**
	 * Undoes a command.
	 * 
	 * @return true if the undo was successful. If the undo stack is empty, undo is not possible
	 */
	public boolean undo() {
		if (undoStack.isEmpty()) {
			return false;
		}

		Command command = undoStack.pop();
		// The command is moved before listeners are notified, matching redo.
		redoStack.push(command);

		// notify the listeners
		for (HistoryListener listener : listeners) {
			listener.beforeExecution(command, ExecutionPhase.UNDO);
		}

		command.undo(target);

		// notify the listeners
		for (HistoryListener listener : listeners) {
			listener.afterExecution(command, ExecutionPhase.UNDO);
		}

		return true;
	}
}
