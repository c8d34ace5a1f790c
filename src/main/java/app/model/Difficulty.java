/*
 * Ordered difficulty grades from VERY_EASY up to EXTREME, with UNKNOWN declared last.
 */
package app.model;

public enum Difficulty {
	VERY_EASY, EASY, MODERATE, CHALLENGING, TRICKY, HARD, VERY_HARD, EXTREME, UNKNOWN;

	private Difficulty() {
	}
}
