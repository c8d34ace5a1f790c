/*
 * Declares one no-argument query that answers true or false.
 */
package app.flow;

public interface BackInterceptor {

	boolean shouldInterceptBack();
}
