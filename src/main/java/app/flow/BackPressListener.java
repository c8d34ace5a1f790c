/*
 * Declares one no-argument callback that returns a boolean result.
 */
package app.flow;

public interface BackPressListener {

	boolean onBackPressed();
}
