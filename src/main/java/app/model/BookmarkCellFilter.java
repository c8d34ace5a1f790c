/*
 * A predicate over puzzle cells that is true when a cell's current value differs from the value
 * stored in the given bookmark; an empty cell counts as -1.
 */
package app.model;


import java.util.function.Predicate;

public final class BookmarkCellFilter implements Predicate {
	public final Bookmarks.Bookmark bookmark;

	public BookmarkCellFilter(Bookmarks.Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	public Predicate and(Predicate predicate) {
		return Predicate.super.and(predicate);
	}

	public Predicate negate() {
		return Predicate.super.negate();
	}

	public Predicate or(Predicate predicate) {
		return Predicate.super.or(predicate);
	}

	@Override
	public final boolean test(Object obj) {
		// The cast means the predicate may only be applied to PuzzleState.Cell objects; anything
		// else throws ClassCastException.
		return Bookmarks.Bookmark.isCellChanged(this.bookmark, (PuzzleState.Cell) obj);
	}
}
