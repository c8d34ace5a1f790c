/*
 * Keeps the Technique each strategy passes on to the hints it creates.
 */
package app.explanation;

public abstract class SolverStrategy implements Strategy {
	protected final Technique context;

	protected SolverStrategy(Technique context) {
		this.context = context;
	}
}
