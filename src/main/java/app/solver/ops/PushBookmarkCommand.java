/*
 * Saves the current table onto the context's Bookmarks as an undoable command: execute and redo
 * push, and undo pops. The command carries no state, so its serialized body is empty and reading
 * just creates a new instance. canExecute defers to Bookmarks.matchesLast for the current table.
 */
package app.solver.ops;

import java.io.DataInput;
import java.io.DataOutput;

import app.model.Bookmarks;
import app.model.PuzzleState;
import app.undo.Command;
import app.undo.CommandCodec;
import app.undo.VersionedCommandCodec;

public class PushBookmarkCommand implements Command {

    public static final CommandCodec SERIALIZER = new VersionedCommandCodec() {
        @Override
        protected PushBookmarkCommand readBody(DataInput input, int version) {
            return new PushBookmarkCommand();
        }

        @Override
        protected void writeBody(DataOutput output, Command command) {
            PushBookmarkCommand op = (PushBookmarkCommand) command;
            writeState(output, op);
        }

        // Nothing to write, because the command's effect depends only on the context at execute
        // time.
        protected void writeState(DataOutput output, PushBookmarkCommand op) {
        }
    };

    public static boolean matchesLast(PuzzleState table, Bookmarks bookmarks) {
        return bookmarks.matchesLast(table);
    }

    @Override
    public boolean canExecute(Object target) {
        OpContext context = (OpContext) target;
        return matches(context);
    }

    @Override
    public void execute(Object target) {
        OpContext context = (OpContext) target;
        run(context);
    }

    @Override
    public void undo(Object target) {
        OpContext context = (OpContext) target;
        restore(context);
    }

    @Override
    public void redo(Object target) {
        OpContext context = (OpContext) target;
        save(context);
    }

    public void run(OpContext context) {
        save(context);
    }

    public boolean matches(OpContext context) {
        return matchesLast(context.getTable(), context.getLookup());
    }

    public void save(OpContext context) {
        context.getLookup().push(context.getTable());
    }

    /**
     * The pop removes the bookmark pushed by run or save. It depends on undo running in reverse
     * order, so that the top of the stack is this command's entry.
     */
    public void restore(OpContext context) {
        context.getLookup().pop();
    }
}
