/*
 * Turns a solver hint into one line of tab-separated text by double dispatch: encode and
 * encodeInto hand the hint a visitor, the hint calls back the visit overload for its own class,
 * and that overload writes tokens through a shared HintWriter. Every visit writes the technique
 * name first, then the head its hint family shares (digit and cells, candidates and cells, or
 * digit and one cell), then its own fields. Regions become their index in the board's region
 * array. So the text must be read back against a board with the same region order, and each
 * visit's token order must match the read method HintFactory picks for that technique.
 */
package sudoku.hints;

import app.explanation.AlternatingChainStrategy;
import app.explanation.BasicFishTechnique;
import app.explanation.CandidateSetHint;
import app.explanation.CellValueHint;
import app.explanation.DigitCellsHint;
import app.explanation.FishTechnique;
import app.explanation.FullHouseTechnique;
import app.explanation.Hint;
import app.explanation.HintVisitor;
import app.explanation.HiddenSingleTechnique;
import app.explanation.CommonVictimsStrategy;
import app.explanation.IntersectionTechnique;
import app.explanation.NakedSingleTechnique;
import app.explanation.SimpleColorsTechnique;
import app.explanation.SubsetStrategy;
import app.explanation.XyChainStrategy;
import app.explanation.WWingStrategy;
import app.explanation.XyzWingStrategy;
import app.model.Board;
import app.model.Region;

/**
 * Holds the board whose region array supplies the indices written for regions, so one encoder can
 * encode any number of hints that refer to that board.
 */
public class HintEncoder {
    private final Board grid;

    public HintEncoder(Board grid) {
        this.grid = grid;
    }

    /**
     * A fresh writer means the result holds only this hint's tokens and starts with the technique
     * name, which is what HintFactory.createStepFromText expects.
     */
    public String encode(Hint step) {
        HintWriter writer = new HintWriter();
        encodeInto(step, writer);
        return writer.getText();
    }

    /**
     * Appends to a writer that may already hold tokens, as TutorialPosition.serialize does after
     * the two puzzle strings; the writer then puts a tab before the technique name.
     */
    public void encodeInto(Hint step, HintWriter writer) {
        step.accept(new EncodingVisitor(grid, writer));
    }

    /**
     * Stateless apart from its board and writer; a new one is made for each hint, so nothing
     * carries over between encodings.
     */
    private static final class EncodingVisitor implements HintVisitor {
        private final Board grid;
        private final HintWriter writer;

        private EncodingVisitor(Board grid, HintWriter writer) {
            this.grid = grid;
            this.writer = writer;
        }

        /**
         * Head for hints that remove or place one digit in several cells: technique, one digit
         * character, then the target cells in the writer's sorted order.
         */
        private void writeStepWithCells(DigitCellsHint step) {
            writeHeader(step);
            writer.writeDigit(step.getDigit());
            writer.writeCellSet(step.getCells());
        }

        /**
         * Same head as writeStepWithCells, but with a comma-separated candidate list in place of
         * the single digit.
         */
        private void writeStepWithLinks(CandidateSetHint step) {
            writeHeader(step);
            writer.writeCandidates(step.getCandidates());
            writer.writeCellSet(step.getCells());
        }

        private void writeHeader(Hint step) {
            writer.writeTechnique(step.getType());
        }

        /**
         * Head for placements: technique, the digit, then the single cell it goes into.
         */
        private void writeStepWithCellDigit(CellValueHint step) {
            writeHeader(step);
            writer.writeDigit(step.getValue());
            writer.writeCell(step.getCell());
        }

        // Regions are stored by their position in the board's region array.
        private int indexOfRegion(Region unit) {
            Region[] regions = grid.getRegions();
            int i = 0;
            for (Region e : regions) {
                // Matches by equals, so a region from another board that is not equal to any of
                // this board's regions falls through to the exception.
                if (e.equals(unit)) {
                    return i;
                }
                i++;
            }
            throw new IllegalArgumentException();
        }

        @Override
        public void visit(AlternatingChainStrategy.AlternatingChainHint step) {
            writeStepWithCells(step);
            // writeCells keeps the chain's list order, unlike writeCellSet which sorts, so the
            // chain reads back in the same sequence.
            writer.writeCells(step.getChain());
        }

        @Override
        public void visit(XyChainStrategy.XyChainHint step) {
            writeStepWithCells(step);
            writer.writeCells(step.getChain());
        }

        @Override
        public void visit(CommonVictimsStrategy.CommonVictimsHint step) {
            writeStepWithCells(step);
            // One region index follows the head, the layout readCommonVictims expects.
            writer.writeInt(indexOfRegion(step.getRegion()));
        }

        @Override
        public void visit(IntersectionTechnique.IntersectionHint step) {
            writeStepWithCells(step);
            // Base unit is written before the intersecting unit; HintFactory.readIntersection
            // reads them back in that order.
            writer.writeInt(indexOfRegion(step.getBaseUnit()));
            writer.writeInt(indexOfRegion(step.getIntersectUnit()));
        }

        @Override
        public void visit(HiddenSingleTechnique.HiddenSingleHint step) {
            writeStepWithCellDigit(step);
            // Hidden singles add the region in which the digit had only one place.
            writer.writeInt(indexOfRegion(step.getUnit()));
        }

        @Override
        public void visit(FishTechnique.FishHint step) {
            writeStepWithCells(step);
            // Order is size, sashimi flag, base indices, cover indices, fin cells; a null index
            // list goes out as "-" and reads back as null.
            writer.writeInt(step.getFishSize());
            writer.writeBoolean(step.isSashimi());
            writer.writeIntList(step.getBaseIndices());
            writer.writeIntList(step.getCoverIndices());
            writer.writeCellSet(step.getFinCells());
        }

        @Override
        public void visit(WWingStrategy.WWingHint step) {
            writeStepWithCells(step);
            // Same token layout as the chain hints; only the technique name written in the head
            // separates this from the XY hints when reading.
            writer.writeCells(step.getChain());
        }

        @Override
        public void visit(SubsetStrategy.SubsetHint step) {
            writeStepWithLinks(step);
            // Six tokens follow the head, in an order readSubsetStep repeats exactly: hidden flag,
            // region index, values, second cell set, hidden values, removal cells.
            writer.writeBoolean(step.isHidden());
            writer.writeInt(indexOfRegion(step.getUnit()));
            writer.writeCandidates(step.getValues());
            writer.writeCellSet(step.getCells2());
            writer.writeCandidates(step.getHiddenValues());
            writer.writeCellSet(step.getRemovalCells());
        }

        @Override
        public void visit(SimpleColorsTechnique.ColorHint step) {
            writeStepWithCells(step);
            writer.writeCells(step.getChain());
        }

        @Override
        public void visit(NakedSingleTechnique.NakedSingleHint step) {
            // A naked single needs no region, so its text is just the three head tokens.
            writeStepWithCellDigit(step);
        }

        @Override
        public void visit(FullHouseTechnique.FullHouseHint step) {
            writeStepWithCellDigit(step);
            // Full house adds the region that held only this one empty cell.
            writer.writeInt(indexOfRegion(step.getUnit()));
        }

        @Override
        public void visit(BasicFishTechnique.BasicFishHint step) {
            writeStepWithCells(step);
            // Row and column index lists are written as given, comma-separated; there is no fin
            // set here, unlike FishHint.
            writer.writeInt(step.getSize());
            writer.writeIntList(step.getRowIndices());
            writer.writeIntList(step.getColumnIndices());
        }

        @Override
        public void visit(XyzWingStrategy.XyzWingHint step) {
            writeStepWithCells(step);
            // The two houses are written as plain ints from the hint, not looked up through
            // indexOfRegion, followed by pivot and the two wings as single cells.
            writer.writeInt(step.getFirstHouse());
            writer.writeInt(step.getSecondHouse());
            writer.writeCell(step.getPivot());
            writer.writeCell(step.getWing1());
            writer.writeCell(step.getWing2());
        }
    }
}
