/*
 * A predicate over grid positions that is true where a bookmark's stored value differs from the
 * previous bookmark's. A null previous bookmark counts as -1 at every position. Bookmark uses it
 * to count which cells a delta must write.
 */
package app.model;

import app.mimevel.util.GridCell;

import java.util.function.Predicate;

public final class CellChangeFilter implements Predicate {
	public final Bookmarks.Bookmark bookmark;
	public final Bookmarks.Bookmark previous;

	public CellChangeFilter(Bookmarks.Bookmark bookmark, Bookmarks.Bookmark bookmark2) {
		this.bookmark = bookmark;
		this.previous = bookmark2;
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
		return Bookmarks.Bookmark.isCellChangedFrom(this.bookmark, this.previous, (GridCell) obj);
	}
}
