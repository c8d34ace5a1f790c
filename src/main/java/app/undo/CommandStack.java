package app.undo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import logging.LoggerFactory;

/**
 * Provides a mutable stack of commands.
 */
public class CommandStack {
	
	private static final Logger LOG = LoggerFactory.getLogger("CommandStack");
	
	private final List<Command> commands;
	private final CommandRegistry registry;
	
	/**
	 * Creates a new command stack.
	 * 
	 * @param registry the command registry.
	 */
	public CommandStack(CommandRegistry registry) {
		this.commands = new ArrayList<>();
		this.registry = registry;
	}
	
	@SuppressWarnings("unchecked")
	private void writeCommand(DataOutput out, Command command, CommandCodec codec) throws IOException {
		codec.write(out, command);
	}

	/**
	 * Clears this stack.
	 */
	public void clear() {
		commands.clear();
	}
	
	/**
	 * Removes given number of commands from the top of the stack.
	 * 
	 * @param i number of commands to drop
	 */
	public void dropTop(int i) {
		// Removes from the end, one by one. With size 5 and i = 2, index 4 and then index 3 are
		// removed.
		int s = commands.size();
		// Asking for more commands than the stack holds is rejected before anything is removed.
		if (i < 0 || i > s) {
			throw new IllegalArgumentException();
		}
		for (int j = 0; j < i; j++) {
			commands.remove(s - 1 - j);
		}
	}
	
	/**
	 * Is this stack empty?
	 */
	public boolean isEmpty() {
		return commands.isEmpty();
	}
	
	/**
	 * Peeks a command at top of this stack without modifying it.
	 * 
	 * @param i how many top elements to skip: 0 = skip nothing, 1 = skip
	 *          top element.
	 */
	public Command peek(int i) {
		// i = 0 is the top. An i at or beyond size throws IndexOutOfBoundsException from the list.
		return commands.get(commands.size() - 1 - i);
	}

	/**
	 * Pops a command from top of this stack.
	 * 
	 * @return the command.
	 */
	public Command pop() {
		return this.commands.remove(this.commands.size() - 1);
	}

	/**
	 * Pushes a command to the top of the stack.
	 * 
	 * @param command the command.
	 */
	public void push(Command command) {
		this.commands.add(command);
	}

	/**
	 * Reads this stack.
	 */
	void read(DataInput in) throws IOException {
		// The stack is emptied first. If an IOException is thrown part way, it keeps only the
		// commands read before the failure.
		commands.clear();
		// Layout: 'S', version byte 1, int count, then per command 'C', id byte and codec body,
		// then 'E'. This must match write().
		int marker = in.readUnsignedByte();
		if (marker != 'S') {
			throw new IOException("unexpected stack marker: " + marker);
		}
		int version = in.readUnsignedByte();
		if (version != 1) {
			throw new IOException("unexpected stack version: " + version);
		}
		int n = in.readInt();
		for (int i = 0; i < n; i++) {
			marker = in.readUnsignedByte();
			if (marker != 'C') {
				throw new IOException("unexpected command marker: " + marker);
			}
			// Ids are stored as one unsigned byte, so only ids 0 to 255 survive a round trip.
			int id = in.readUnsignedByte();
			CommandCodec command = registry.commandOf(id);
			if (command == null) {
				throw new IOException("invalid command: " + id);
			}
			Command commandObject = command.read(in);
			commands.add(commandObject);
		}
		marker = in.readUnsignedByte();
		if (marker != 'E') {
			throw new IOException("unexpected end marker: " + marker);
		}
	}

	public int size() {
		return this.commands.size();
	}
	
	/**
	 * Writes this stack.
	 */
	void write(DataOutput out) throws IOException {
		// writeByte keeps only the low 8 bits, so every registered id must fit in 0 to 255.
		out.writeByte('S');
		out.writeByte(1);
		out.writeInt(commands.size());
		for (final Command command : commands) {
			// Throws IllegalStateException for a command whose class is not registered, possibly
			// after earlier commands were already written.
			final int id = registry.idOf(command);
			out.writeByte('C');
			out.writeByte(id);
			writeCommand(out, command, registry.commandOf(id));
		}
		out.writeByte('E');
	}
	
	@Override
	public String toString() {
		return "CommandStack{stack=" + commands + "}";
	}
}
