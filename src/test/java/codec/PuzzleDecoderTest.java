/*
 * Checks PuzzleDecoder's text format. A jigsaw text with a trailing X part must decode to JIGSAW_X
 * and format back unchanged. A text whose area part gives an area of the wrong size must throw
 * IllegalArgumentException.
 */
package codec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.model.Puzzle;
import app.model.SudokuVariant;

public class PuzzleDecoderTest {
    @Test
    public void jigsawWithDiagonalsRoundTrips() {
        String text = "5..............................................................................1."
                + "|111222233411123333411522223414556633444555666774455686799995886777798886779999888|X";
        Puzzle puzzle = PuzzleDecoder.decode(text);
        assertEquals(SudokuVariant.JIGSAW_X, puzzle.getVariant());
        assertEquals(4, puzzle.getDigitAt(0, 0));
        assertEquals(1, puzzle.areaAt(0, 3));
        // Formatting must reproduce the input exactly, so the encoder and decoder agree on every
        // part of the text.
        assertEquals(text, PuzzleEncoder.format(puzzle));
    }

    /**
     * The text has no trailing part, so the rejection comes from the area sizes alone.
     */
    @Test(expected = IllegalArgumentException.class)
    public void areaOfWrongSizeIsRejected() {
        PuzzleDecoder.decode("................................................................................."
                + "|111111111122222222233333333344444444455555555566666666677777777788888888899999999");
    }
}
