/*
 * Reads X_Y_Z_WING tutorial lines through TutorialReader with the Robolectric application. The
 * first line must parse to an XYZ_WING step, the line index must then be 1, and the next read must
 * give a different line.
 */
package sudoku.hints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.explanation.Technique;

@RunWith(RobolectricTestRunner.class)
public class TutorialReaderTest {
    @Test
    public void examplesShowTheirTechniqueInTurn() throws Exception {
        TutorialReader reader = new TutorialReader(RuntimeEnvironment.getApplication(), 0);
        String first = reader.readTutorialLine(Tutorial.X_Y_Z_WING);
        assertEquals(Technique.XYZ_WING, TutorialPosition.parse(first).getStep().getType());
        assertEquals(1, reader.getLineIndex());
        assertNotEquals(first, reader.readTutorialLine(Tutorial.X_Y_Z_WING));
    }
}
