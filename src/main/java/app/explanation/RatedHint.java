package app.explanation;

public abstract class RatedHint implements Hint {
	protected final Technique context;
	private final float rating;

	public RatedHint(Technique context, float rating) {
		this.context = context;
		this.rating = rating;
	}

	/**
	 * Returns -1, 0 or 1 from the sign of the rating difference; 2300 against 2400 gives -1.
	 * compareTo casts to Hint and orders by rating only.
	 */
	public int compareRating(Hint hint) {
		return (int) Math.signum(this.rating - hint.getDifficulty());
	}

	@Override
	public int compareTo(Object o) {
		return compareRating((Hint) o);
	}

	@Override
	public float getDifficulty() {
		return rating;
	}

	@Override
	public Technique getType() {
		return context;
	}
}
