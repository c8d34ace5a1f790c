/*
 * Contract every hint fulfils: its technique, its difficulty, applying it to an editor and
 * dispatching it to a visitor.
 */
package app.explanation;

import app.model.CandidateEditor;

public interface Hint extends Comparable {
    Technique getType();

    void apply(CandidateEditor editor);

    void accept(HintVisitor visitor);

    float getDifficulty();
}
