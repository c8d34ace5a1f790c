/*
 * Three suggestion levels: never, values only, or values and candidates.
 */
package app.render;

public enum SuggestionMode {
    NEVER,
    VALUES_ONLY,
    VALUES_AND_CANDIDATES
}
