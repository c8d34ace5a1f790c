package app.model;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

/**
 * True for a board cell whose current value, -1 when empty, differs from the bookmark's stored
 * value; used to detect edits since the bookmark.
 */
public final class BookmarkCellFilter implements Predicate {
	public final Bookmarks.Bookmark bookmark;

	public BookmarkCellFilter(Bookmarks.Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	public Predicate and(Predicate predicate) {
		return Predicate$_CC.$default$and(this, predicate);
	}

	public Predicate negate() {
		return Predicate$_CC.$default$negate(this);
	}

	public Predicate or(Predicate predicate) {
		return Predicate$_CC.$default$or(this, predicate);
	}

	@Override
	public final boolean test(Object obj) {
		return Bookmarks.Bookmark.isCellChanged(this.bookmark, (Board.Cell) obj);
	}
}
