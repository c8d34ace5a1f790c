/*
 * Checks that text written by HintWriter reads back through HintReader as the same int followed by
 * an empty cell set, where the empty set is the last item written.
 */
package sudoku.hints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

public class HintReaderTest {
    @Test
    public void anEmptyCellSetWrittenLastReadsBackEmpty() {
        HintWriter writer = new HintWriter();
        writer.writeInt(7);
        writer.writeCellSet(new HashSet());
        HintReader reader = new HintReader(writer.getText());
        assertEquals(7, reader.nextInt());
        assertTrue(reader.nextCellSet().isEmpty());
    }
}
