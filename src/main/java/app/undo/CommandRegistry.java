/*
 * Links each integer id to exactly one Command class and its codec, in both directions, so a stack
 * can write a command's id and later find the codec that reads it back.
 */
package app.undo;

import java.util.HashMap;
import java.util.Map;

class CommandRegistry {
	
	private final Map<Integer, Class<? extends Command>> classById;
	private final Map<Class<? extends Command>, Integer> idByClass;
	private final Map<Integer, CommandCodec> commandById;
	
	public CommandRegistry() {
		classById = new HashMap<>();
		idByClass = new HashMap<>();
		commandById = new HashMap<>();
	}
	
	/**
	 * The lookup uses the exact runtime class, so an unregistered subclass of a registered class
	 * still throws.
	 */
	public int idOf(Command command) {
		final Class<? extends Command> clazz = command.getClass();
		final Integer id = idByClass.get(clazz);
		if (id == null) {
			throw new IllegalStateException("Command class not registered: " + clazz.getName());
		}
		return id;
	}
	
	/**
	 * Returns null for an unknown id; CommandStack.read turns that into an IOException.
	 */
	public CommandCodec commandOf(int id) {
		return commandById.get(id);
	}

	/**
	 * Both duplicate checks run before any put, so a rejected call leaves all three maps
	 * unchanged; ids must fit 0 to 255, since CommandStack stores each one as a single byte.
	 */
	public void register(int id, Class<? extends Command> clazz, CommandCodec command) {
		if (classById.containsKey(id)) {
			throw new IllegalArgumentException("Duplicate command id: " + id);
		}
		if (idByClass.containsKey(clazz)) {
			throw new IllegalArgumentException("Duplicate command class: " + clazz);
		}
		classById.put(id, clazz);
		idByClass.put(clazz, id);
		commandById.put(id, command);
	}
}
